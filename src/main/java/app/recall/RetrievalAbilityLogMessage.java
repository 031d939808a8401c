package app.recall;

import app.search.retrieval.RetrievalSource;
import function.Binder;

/**
 * 日志消息
 */
public final class RetrievalAbilityLogMessage implements Binder {
    public final int kind;
    public final RetrievalSource retrievalAbility;

    /**
     * 日志消息
     *
     * @param retrievalAbility 多路召回能力
     */
    public RetrievalAbilityLogMessage(RetrievalSource retrievalAbility, int kind) {
        this.kind = kind;
        this.retrievalAbility = retrievalAbility;
    }

    @Override
    public final Object getMessage() {
        // The text is built only when getMessage runs, so getResult is called only on request.
        // Kind 0 prints the ability itself; any other kind prints its result.
        switch (kind) {
            case 0:
                return "retrieve. retrievalAbility: " + retrievalAbility;
            default:
                return "retrieve. retrievalAbility.getRequest(): " + retrievalAbility.getResult();
        }
    }
}
