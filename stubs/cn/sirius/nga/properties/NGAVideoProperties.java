package cn.sirius.nga.properties;

import android.app.Activity;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK). */
public class NGAVideoProperties extends NGAdProperties {
    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(positionId);
    }
}
