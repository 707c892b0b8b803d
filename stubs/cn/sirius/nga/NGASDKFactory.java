package cn.sirius.nga;

/**
 * Stand-in for the NGA ad SDK's factory (see NGASDK): one SDK for the whole app.
 */
public class NGASDKFactory {
    private static NGASDK sdk;

    public static synchronized NGASDK getNGASDK() {
        if (sdk == null) {
            sdk = new NGASDK();
        }
        return sdk;
    }
}
