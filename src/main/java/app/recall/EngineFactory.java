package app.recall;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * One shared instance per kind. Kind 0 builds the caption proxy, kind 1 the OCR-semantic proxy,
 * and any other kind the anti-spam holder.
 */
public final class EngineFactory extends Lambda implements Function0 {
    public static final EngineFactory PROXY_FACTORY = new EngineFactory(0, 0);
    public static final EngineFactory VERSION_FACTORY = new EngineFactory(0, 1);
    public static final EngineFactory DEFAULT_FACTORY = new EngineFactory(0, 2);
    public final int kind;

    public EngineFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CaptionEngineProxy captionEngineProxy = new CaptionEngineProxy();
                // 1.0f is the unset marker. getThreshold replaces it with the model's value on its
                // first successful lookup.
                captionEngineProxy.embeddingThreshold = 1.0f;
                return captionEngineProxy;
            case 1:
                return new OcrSemanticEngineProxy();
            default:
                return new SpamAbilityHolder();
        }
    }
}
