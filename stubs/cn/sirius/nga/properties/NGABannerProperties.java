package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK). */
public class NGABannerProperties extends NGAdProperties {
    public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(positionId);
    }
}
