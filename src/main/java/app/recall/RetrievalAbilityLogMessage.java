package app.recall;

import app.search.retrieval.RetrievalSource;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 日志消息
 */
public final class RetrievalAbilityLogMessage extends Lambda<String> implements Function0<String> {
    public final int kind;
    public final RetrievalSource retrievalAbility;

    /**
     * 日志消息
     *
     * @param retrievalAbility 多路召回能力
     */
    public RetrievalAbilityLogMessage(RetrievalSource retrievalAbility, int kind) {
        super(0);
        this.kind = kind;
        this.retrievalAbility = retrievalAbility;
    }

    @Override
    public final String invoke() {
        // The text is built only when invoke runs, so getResult is called only on request.
        // Kind 0 prints the ability itself; any other kind prints its result.
        switch (kind) {
            case 0:
                return "retrieve. retrievalAbility: " + retrievalAbility;
            default:
                return "retrieve. retrievalAbility.getRequest(): " + retrievalAbility.getResult();
        }
    }
}
