package cn.sirius.nga.properties;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): a welcome ad counts down. */
public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long millisLeft);
}
