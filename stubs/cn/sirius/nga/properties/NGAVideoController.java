package cn.sirius.nga.properties;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): true while a loaded video is unseen. */
public interface NGAVideoController extends NGAdController {
    boolean hasCacheAd();
}
