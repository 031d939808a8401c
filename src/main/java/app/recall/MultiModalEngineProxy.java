/*
 * Holds the process-wide multimodal engine state: the SDK config, the sqlite ability, both
 * listeners created with this instance, and a threshold fetched lazily.
 */
package app.recall;

import app.ability.ModelAbilityWrapper;
import app.classify.Logger;
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;

/**
 * 将离线图文引擎接口进行统一
 */
public final class MultiModalEngineProxy {
    /**
     * The one proxy of the process, shared by the kit components and the recall filters.
     */
    public static final MultiModalEngineProxy INSTANCE = new MultiModalEngineProxy();

    public ModelAbilityWrapper sdkConfig;
    public ISqliteAbility sqliteAbility;

    public float threshold = 1;// 从sdk服务获取
    public final StateChangeListener stateListener = new StateChangeListener(this);
    public final ErrorListener errorListener = new ErrorListener(this);

    public final Float getThreshold() {
        long startTime = System.currentTimeMillis();
        // A value of 1 means not fetched yet. It stays 1 while sdkConfig is null or the SDK
        // returns null, so later calls retry; a value of 0.25 from the SDK is kept and not fetched
        // again.
        if (threshold == 1) {
            if (sdkConfig != null) {
                threshold = sdkConfig.delegate.getThreshold() != null ? sdkConfig.delegate.getThreshold() : 1;
            }
        }
        Logger.logDebug("MultiModalEngineProxy", "[getThreshold] mMultiModalThreshold: " + threshold + ", cost time: " + Logger.elapsedCostTime(startTime));
        return threshold;
    }
}
