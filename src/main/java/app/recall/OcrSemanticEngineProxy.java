/*
 * Holds the OCR semantic engine's collaborators and its two listeners, plus an embedding threshold
 * that is read lazily and cached once a value other than 1.0 comes back.
 */
package app.recall;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;

import app.ability.ModelAbilityWrapper;
import app.classify.Logger;
import app.sql.SqlUtils;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class OcrSemanticEngineProxy {
    /**
     * A Kotlin SYNCHRONIZED lazy, so the VERSION_FACTORY initializer runs at most once even when
     * first accessed from several threads.
     */
    public static final Object LOCK = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, EngineFactory.VERSION_FACTORY);

    public ISqliteAbility sqliteAbility;
    public ModelAbilityWrapper config;
    public float embeddingThreshold = 1.0F;
    public final OcrStateChangeListener stateListener = new OcrStateChangeListener();
    public final OcrEngineErrorListener errorListener = new OcrEngineErrorListener();

    public final float getThreshold() {
        long startTime = System.currentTimeMillis();
        // 1.0F means the threshold has not been loaded yet
        if (embeddingThreshold == 1.0F) {
            Float threshold = null;
            if (null != config) {
                threshold = config.delegate.getThreshold();
            }
            // If config is unset or returns null, the 1.0 sentinel stays and the next call asks
            // again; a real threshold of exactly 1.0 is likewise re-read on every call.
            embeddingThreshold = threshold == null ? 1.0F : threshold;
        }
        Logger.logDebug("OcrSemanticEngineProxy", "[getThreshold] embeddingThreshold: " + embeddingThreshold + ", cost time: " + Logger.elapsedCostTime(startTime));
        return embeddingThreshold;
    }

}
