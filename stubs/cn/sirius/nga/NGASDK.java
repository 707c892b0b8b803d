/*
 * Imitates the NGA ad SDK on the main looper. init succeeds only with a non-empty appId and a
 * connected network. loadAd reports the request, then gives error 4001 for an empty position id,
 * or else a ready controller, which welcome ads show at once. Showing an ad posts onShowAd and
 * ends a video at once. A welcome ad ticks 3000, 2000 and 1000 a second apart and closes at three
 * seconds.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdListener;
import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

/**
 * Stand-in for the NGA ad SDK, an ad service that no registry serves. It serves blank ads: every
 * callback comes on the main looper in the order the real SDK gives it, with no art and no network.
 */
public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable ex);
    }

    private static final long WELCOME_MILLIS = 3000;

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Succeeds when extra holds a non-empty appId and the device has an active network when the
     * answer comes, as the real SDK must reach its server.
     */
    public void init(Activity activity, Map<String, Object> extra, final InitCallback callback) {
        final Object appId = extra.get("appId");
        final ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        main.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (appId != null && !appId.toString().isEmpty() && info != null && info.isConnected()) {
                    callback.success();
                } else {
                    callback.fail(new IllegalStateException("init failed: no appId or no network"));
                }
            }
        });
    }

    public void loadAd(final NGAdProperties properties) {
        main.post(new Runnable() {
            @Override
            public void run() {
                NGAdListener listener = properties.getListener();
                listener.onRequestAd();
                if (properties.getPositionId() == null || properties.getPositionId().isEmpty()) {
                    listener.onErrorAd(4001, "empty position id");
                    return;
                }
                Controller controller = new Controller(properties);
                listener.onReadyAd(controller);
                if (properties instanceof NGAWelcomeProperties) {
                    controller.showAd();
                }
            }
        });
    }

    private class Controller implements NGABannerController, NGAVideoController {
        private final NGAdProperties properties;
        private boolean shown;

        Controller(NGAdProperties properties) {
            this.properties = properties;
        }

        @Override
        public void showAd() {
            shown = true;
            final NGAdListener listener = properties.getListener();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onShowAd();
                    if (listener instanceof NGAVideoListener) {
                        ((NGAVideoListener) listener).onCompletedAd();
                        listener.onCloseAd();
                    }
                }
            });
            if (listener instanceof NGAWelcomeListener) {
                for (long left = WELCOME_MILLIS; left > 0; left -= 1000) {
                    final long tick = left;
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((NGAWelcomeListener) listener).onTimeTickAd(tick);
                        }
                    }, WELCOME_MILLIS - left);
                }
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCloseAd();
                    }
                }, WELCOME_MILLIS);
            }
        }

        @Override
        public void closeAd() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    properties.getListener().onCloseAd();
                }
            });
        }

        @Override
        public boolean hasCacheAd() {
            return !shown;
        }
    }
}
