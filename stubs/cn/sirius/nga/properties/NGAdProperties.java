package cn.sirius.nga.properties;

/** Stand-in for the NGA ad SDK (see cn.sirius.nga.NGASDK): what to load and whom to tell. */
public class NGAdProperties {
    private final String positionId;
    private NGAdListener listener;

    NGAdProperties(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public NGAdListener getListener() {
        return listener;
    }

    public void setListener(NGAdListener listener) {
        this.listener = listener;
    }
}
