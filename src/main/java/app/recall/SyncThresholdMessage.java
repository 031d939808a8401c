package app.recall;

public final class SyncThresholdMessage implements x1.a_2 {
    public final DmpProxy proxy;
    public final boolean reachesThreshold;

    public SyncThresholdMessage(DmpProxy proxy, boolean reachesThreshold) {
        this.proxy = proxy;
        this.reachesThreshold = reachesThreshold;
    }

    @Override
    public final Object a() {
        DmpProxy dmpProxy = this.proxy;
        // Reads the proxy's fields when the text is built, not at construction, so the printed
        // ratio may differ from the one reachesThreshold was computed from.
        return "[isSyncDataReachesThreshold] " + this.reachesThreshold + ", mCurrentSyncRatio: " + dmpProxy.mCurrentSyncRatio + ", dataSyncThreshold: " + dmpProxy.dataSyncThreshold.a();
    }
}
