package cn.sirius.nga.properties;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): what an ad ready to show offers. */
public interface NGAdController {
    void showAd();

    void closeAd();
}
