package cn.sirius.nga.properties;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): a video also reports its end. */
public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
