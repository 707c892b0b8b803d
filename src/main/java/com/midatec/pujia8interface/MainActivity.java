/*
 * Hosts the game activity on top of the payment base activity and connects an ad SDK to it.
 * onCreate asks for missing permissions and starts SDK init with the app id from
 * Pujia8MainData.data. When a network is available, it also builds a hidden recommendation panel
 * and a hidden full-screen container for interstitials. The init callback sets aliinit and
 * aliInitPending, which gate the banner, interstitial and video loaders, and then starts a load
 * for each ad id that is set. A ready banner is shown in its own window, and video events are
 * forwarded as status strings through PayMessageUnity.
 */
package com.midatec.pujia8interface;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.google.gson.Gson;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.qq.e.comm.util.StringUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Pujia8PayMainActivity {

    /**
     * Holds one video ad status with its error text and block id. toLYLJson serializes all three
     * public fields with Gson, with the enum written as its constant name.
     */
    public static class Pujia8VideoModel {


        Pujia8VideoModel(String errors,String blockId,State state) {
            this.errors = errors;
            this.blockId = blockId;
            this.state = state;
        }

        public enum State {
            READY,
            PRESENT,
            SUCCESS,
            FAIL,
            CLICK
        }
        public String errors;
        public String blockId;
        public State state;
        public String toLYLJson(){
            return new Gson().toJson(this);
        }
    }

    public String[] permissionlist = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS
    };

    /**
     * Collects each listed permission that is not yet granted and asks for all of them in one
     * request, so no dialog appears when everything is already granted. requestPermissions does
     * not block, so onCreate carries on before the user answers.
     */
    private void permissionProcess() {
        List<String> requestlist = new ArrayList<>();
        for (int i = 0; i < permissionlist.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissionlist[i]) != PackageManager.PERMISSION_GRANTED) {
                requestlist.add(permissionlist[i]);
            }
        }
        if (requestlist.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    requestlist.toArray(new String[requestlist.size()]),
                    616616);
        }
    }

    /**
     * Passes the app id from the loaded config and debug mode off in the extra map; the SDK
     * reports the outcome through the callback's success or fail.
     */
    private static void initSdk(Activity activity, NGASDK.InitCallback callback) {
        Log.d("midatec", "init sdk");
        NGASDK ngsdk = NGASDKFactory.getNGASDK();
        Map<String, Object> extra = new HashMap<>();
        extra.put("appId", Pujia8MainData.data.aliadskey);
        extra.put("debugMode", false);
        ngsdk.init(activity, extra, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("midatec","pujia8data"+new Gson().toJson(Pujia8MainData.data));
        permissionProcess();
        // Every ad loader returns early while aliInitPending is true or while aliinit is false.
        // So nothing loads before the SDK answers, and nothing loads after a failed init.
        aliinit = false;
        aliInitPending = true;
        // On success, loading is enabled and one load starts for each ad kind whose id in the
        // config is not empty; on fail, aliinit stays false, so every later loader call returns
        // early.
        initSdk(this, new NGASDK.InitCallback(){

            @Override
            public void success() {
                Log.i("midatec","init ali success");
                aliinit = true;
                aliInitPending = false;
                if(!StringUtil.isEmpty(Pujia8MainData.data.aliadsbanner))
                {
                    bannerReady2();
                }
                if(!StringUtil.isEmpty(Pujia8MainData.data.aliadsint))
                {
                    // intersAdReady only logs; the interstitial is actually loaded on demand in
                    // intersAdShow.
                    intersAdReady();
                }
                if(!StringUtil.isEmpty(Pujia8MainData.data.aliadsmov)){
                    readyVideoAdReady();
                }

            }

            @Override
            public void fail(Throwable ex) {
                Log.i("midatec","init ali fail");
                aliinit = false;
                aliInitPending = false;
                ex.printStackTrace();
            }
        });
        // Panel sizes come from width, which is widthPixels in portrait and 4/5 of heightPixels in
        // landscape. For 1080x1920 portrait, width is 1080, giving a 864x108 title, an 864x864 web
        // view and a 648x135 button. For 1920x1080 landscape, width is 864 and the web view is
        // 691x691.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int tsize = 18;
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            width = displayMetrics.heightPixels*4/5;
            tsize = 13;
        }
        // Offline at start, pradsView is set to null so prads does nothing, and openView is never
        // assigned.
        if(!isNetworkAvailable(this))
        {
            pradsView = null;
            return;
        }
        // The recommendation panel stacks a title, a WebView on the prurl built in Pujia8MainData,
        // and a close button. It is centred in the content frame and stays hidden until
        // prads(true).
        LinearLayout linset = new LinearLayout(this);
        pradsView  =  linset;
        linset.setOrientation(LinearLayout.VERTICAL);
        linset.setBackgroundColor(Color.WHITE);
            TextView textpr = new TextView(this);
            textpr.setText("游戏推荐");
            textpr.setTextColor(Color.BLACK);
            textpr.setGravity(Gravity.CENTER);
            textpr.setBackgroundColor(Color.WHITE);
            textpr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width*4/5,width/10);
            llp.gravity = Gravity.CENTER;

            FrameLayout.LayoutParams favp = new FrameLayout.LayoutParams(width*4/5,ViewGroup.LayoutParams.WRAP_CONTENT);
            favp.gravity = Gravity.CENTER;

            WebView wv = new WebView(this);
            LinearLayout.LayoutParams wvllp = new LinearLayout.LayoutParams(width*4/5,width*4/5);
            // The page starts loading now, while the panel is still hidden.
            wv.loadUrl(Pujia8MainData.data.prurl);

            Button serb = new Button(this);
            LinearLayout.LayoutParams bllp = new LinearLayout.LayoutParams(width*3/5,width/8);
            bllp.gravity =  Gravity.CENTER;
            bllp.topMargin=5;
            bllp.bottomMargin = 5;
            serb.setText("关闭");

        serb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,tsize);
        serb.setTextColor(Color.WHITE);
        serb.setBackgroundColor(0xFF2AB081);
        serb.setGravity(Gravity.CENTER);
        serb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides rather than removes the panel, so prads(true) can show the same view
                // again.
                pradsView.setVisibility(View.GONE);
            }
        });

        linset.addView(textpr,llp);
        linset.addView(wv,wvllp);
        linset.addView(serb,bllp);
        addContentView(linset,favp);

        // This full-screen container is added after the panel, so it sits above it in the frame.
        // intersAdShow makes it visible and loads the interstitial into it, and mOpenAdListener
        // hides it again on close.
        LinearLayout lset = new LinearLayout(this);
        addContentView(lset,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        openView = lset;
        openView.setVisibility(View.GONE);
        pradsView.setVisibility(View.GONE);
    }

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The banner window was added through the WindowManager and not the content view, so it
        // has to be removed explicitly before the activity goes away.
        bannerDes2();
        super.onDestroy();
    }

    /**
     * Posts the visibility change to the UI thread, since views may only be changed there; returns
     * at once when pradsView is null.
     */
    public void prads(final boolean show){
        Log.i("midatec","prads     "+show);
        if(pradsView == null)
        {
            return ;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!show)
                {
                    pradsView.setVisibility(View.GONE);
                    return;
                }
                pradsView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showPrivacy(){
        Log.i("midatec"," showPrivacy ");
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("隐私协议");
        normalDialog.setMessage("本软件重视用户的隐私。\n" +
                "您在使用我们的服务时，\n我们可能会收集和使用\n" +
                "您的用户设备型号，网络环境以及商品内购买等相关信息。\n" +
                "您使用或继续使用我们的服务，\n即意味着同意我们的《隐私协议》\n点击详情查看本软件的《隐私协议》");
        normalDialog.setPositiveButton("详情",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        AlertDialog ad =normalDialog.create();
        ad.show();
        // getButton only returns the button after show(). Replacing its click listener this way
        // bypasses the dialog's automatic dismiss, so the dialog stays open while ACTION_VIEW
        // opens the policy page; the negative button keeps the default close behaviour.
        Button pbu = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        pbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://www.privacy.example/static/PrivacyPolicy.html");
                intent.setData(content_url);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Both views are null when there was no network during onCreate.
     */
    ViewGroup openView;
    View pradsView;
    /**
     * aliinit becomes true only in the init success callback, and aliInitPending is true from
     * onCreate until either callback runs. Loaders need pending to be false and init to be true.
     */
    boolean aliinit = false;
    boolean aliInitPending = false;

    /**
     * Set in bannerReady2 and cleared in bannerDes2; while it is non-null, mBannerView may be
     * attached as a window.
     */
    private ViewManager mWindowManager;
    private RelativeLayout mBannerView;
    private NGABannerProperties mBannerProperties;
    private NGABannerController mBannerController;
    private NGAVideoController mvideoController;
    /**
     * onReadyAd stores the controller and shows it at once, so a loaded banner appears without any
     * further call. onCloseAd drops the controller and hides the view but leaves the window
     * attached; bannerReady2 or bannerDes2 removes it later.
     */
    NGABannerListener mBannerAdListener = new NGABannerListener() {
        @Override
        public void onShowAd() {
            Log.i("pujia8ali","banner onshow");
        }

        @Override
        public void onClickAd() {
            Log.i("pujia8ali","banner onclick");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            mBannerController = (NGABannerController) controller;
            Log.i("pujia8ali","banner onReadyAd");
            bannerShow2();
        }

        @Override
        public void onCloseAd() {
            Log.i("pujia8ali","banner onclose");
            mBannerController = null;
            mBannerView.setVisibility(View.GONE);
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            Log.i("pujia8ali","onErrorAd banner code="+message);
        }

        @Override
        public void onRequestAd() {
            Log.i("pujia8ali","banner onrequest");

        }
    };

    /**
     * Callbacks for the interstitial loaded into openView; only close does any work, hiding the
     * full-screen container again.
     */
    NGAWelcomeListener mOpenAdListener = new NGAWelcomeListener() {
        @Override
        public void onClickAd() {
            Log.i("pujia8alio","onClickAd");
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            Log.i("pujia8alio","onErrorAd errorCode:" + errorCode + ", message:" + message );
        }

        @Override
        public void onShowAd() {
            Log.i("pujia8alio","onShowAd");
        }

        @Override
        public void onCloseAd() {
            Log.i("pujia8alio","onCloseAd");
            openView.setVisibility(View.GONE);
        }

        @Override
        public void onTimeTickAd(long l) {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            Log.i("pujia8alio","onReadyAd");
        }

        @Override
        public void onRequestAd() {
            Log.i("pujia8alio","onRequestAd");
        }
    };

    /**
     * Maps video events to the strings sent through PayMessageUnity: Ready, Present, Click,
     * PUJIA8SUCCESS on completion and Failure on error. Close sends nothing; it drops the used
     * controller and starts the next load, so readyVideoAdShow returns false until the next
     * onReadyAd.
     */
    NGAVideoListener mvideoAdListener = new NGAVideoListener() {
        @Override
        public void onShowAd() {
            Log.i("pujia8ali","onShowAd");
            PayMessageUnity.sendToAndroidMovieReward("Present");
        }

        @Override
        public void onClickAd() {
            Log.i("pujia8ali","onClickAd");
            PayMessageUnity.sendToAndroidMovieReward("Click");
        }

        @Override
        public void onCloseAd() {
            mvideoController = null;
            readyVideoAdReady();
            Log.i("pujia8ali","onCloseAd");
        }

        @Override
        public void onErrorAd(int errorCode, String message) {
            Log.i("pujia8ali","onErrorAd video code="+errorCode);
            PayMessageUnity.sendToAndroidMovieReward("Failure");
        }

        @Override
        public void onRequestAd() {
            Log.i("pujia8ali","onRequestAd");
        }

        @Override
        public void onCompletedAd() {
            Log.i("pujia8ali","onCompletedAd");
            PayMessageUnity.sendToAndroidMovieReward("PUJIA8SUCCESS");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            mvideoController = (NGAVideoController) controller;
            Log.i("pujia8ali","onReadyAd");
            PayMessageUnity.sendToAndroidMovieReward("Ready");
        }
    };


    /**
     * Runs on the UI thread because it creates and attaches views. Each call replaces the banner:
     * an attached earlier view is removed, and a new RelativeLayout is added as a bottom-centred
     * window. That window is not focusable, so it does not take key focus from the game. The view
     * stays hidden until onReadyAd calls bannerShow2.
     */
    public void bannerReady2(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(aliInitPending)
                {
                    return;
                }
                if(!aliinit)
                {
                    return;
                }
                Log.i("midatec","bannerready");
                // getParent is non-null only while the view is still attached, so removeView is
                // skipped for a view that is already gone.
                if (mBannerView != null && mBannerView.getParent() != null) {
                    mWindowManager.removeView(mBannerView);
                }
                mBannerView = new RelativeLayout(MainActivity.this);

                WindowManager.LayoutParams layoutParameters = new WindowManager.LayoutParams();
                layoutParameters.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParameters.gravity = Gravity.BOTTOM | Gravity.CENTER;
                layoutParameters.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
                mWindowManager.addView(mBannerView,layoutParameters);
                mBannerProperties = new NGABannerProperties(MainActivity.this,Pujia8MainData.data.aliadskey, Pujia8MainData.data.aliadsbanner, mBannerView);
                mBannerProperties.setListener(mBannerAdListener);
                NGASDKFactory.getNGASDK().loadAd(mBannerProperties);
                mBannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Nulling mWindowManager makes a second call skip the removal.
     */
    private void bannerDes2() {
        if (mWindowManager!=null){
            mWindowManager.removeView(mBannerView);
            mWindowManager = null;
        }
        if (mBannerController != null) {
            mBannerController.closeAd();
            mBannerController = null;
        }
    }

    /**
     * Called from the banner onReadyAd; nothing is shown without a controller.
     */
    private void bannerShow2() {
        Log.i("midatec","bannershow2");
        if (mBannerController != null) {
            mBannerController.showAd();
            mBannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the view and closes the ad but keeps the controller, unlike onCloseAd, which clears
     * it.
     */
    private void bannerClose2() {
        if (mBannerController != null) {
            mBannerView.setVisibility(View.GONE);
            mBannerController.closeAd();
        }
    }

    /**
     * Loads a welcome-type ad into openView on demand, making the container visible first. Returns
     * true once the load has been requested, not once the ad is shown. Returns false when val is
     * false, init is pending or failed, or the container was never built.
     */
    public boolean intersAdShow(boolean val){
        Log.i("midatec","intersAdShow "+val);

        if(!val)
        {
            return false;
        }
        if(aliInitPending)
        {
            return false;
        }
        if(!aliinit)
        {
            return false;
        }
        // Without a network at start the container was never built.
        if(openView == null)
        {
            return false;
        }
        openView.setVisibility(View.VISIBLE);
        NGAWelcomeProperties ngs = new NGAWelcomeProperties(this, Pujia8MainData.data.aliadskey,
                Pujia8MainData.data.aliadsint, openView);
        ngs.setListener(mOpenAdListener);
        NGASDKFactory.getNGASDK().loadAd(ngs);

        return true;
    }
    /**
     * Returns true regardless of SDK state, because intersAdShow performs the load itself.
     */
    public boolean intersAdIsReady(){
        Log.i("midatec","intersAdIsReady");
        return true;
    }
    public void intersAdReady(){
        Log.i("midatec","intersAdReady");
    }

    /**
     * Shows the video only if onReadyAd has delivered a controller; val is only logged. Returns
     * false before the first ready event and after each close, until the next load completes.
     */
    public boolean readyVideoAdShow(boolean val){
        Log.i("midatec","readyVideoAdShow "+val);
        if(mvideoController != null)
        {
            mvideoController.showAd();
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Without a controller, it starts a new load and reports false; otherwise readiness comes from
     * hasCacheAd. Each poll made while a load is still running starts another load.
     */
    public boolean readyVideoAdIsReady(){
        if(mvideoController == null)
        {
            readyVideoAdReady();
            Log.i("midatec","readyVideoAdIsReady not null");
            return false;
        }
        boolean rt = mvideoController.hasCacheAd();
        Log.i("midatec","readyVideoAdIsReady hascac "+rt);

        return rt;

    }
    /**
     * Not posted to the UI thread, unlike bannerReady2; the loaded controller arrives through
     * mvideoAdListener.onReadyAd.
     */
    public void readyVideoAdReady(){
        if(aliInitPending)
        {
            return;
        }
        if(!aliinit)
        {
            return;
        }
        Log.i("midatec","videoready");
        NGAVideoProperties prop = new NGAVideoProperties(this, Pujia8MainData.data.aliadskey,
                Pujia8MainData.data.aliadsmov);
        prop.setListener(mvideoAdListener);
        NGASDKFactory.getNGASDK().loadAd(prop);
    }

}
