package cn.sirius.nga.properties;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK). */
public interface NGABannerListener extends NGAdListener {
}
