/*
 * Resolves one pending retrieval Future into its RequestBuffer, waiting at most the configured
 * search timeout and logging each response. abilityByFuture maps each future back to its ability,
 * which is used only in failure logs. On failure, timeout or interrupt it logs and returns null
 * for that future.
 */
package app.recall;

import app.classify.DocTypeLabels;
import app.classify.Logger;
import app.classify.SqliteRetrieval;
import gallery.cache.DefaultSettings;
import app.retrieval.RequestBuffer;
import search.response.SqliteBaseData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

public final class RetrievalResultMapper implements Function {

    public final MultiRecallEngine owner;
    public final HashMap abilityByFuture;

    public RetrievalResultMapper(MultiRecallEngine owner, HashMap abilityByFuture) {
        this.owner = owner;
        this.abilityByFuture = abilityByFuture;
    }

    @Override
    public final Object apply(Object future) {
        HashMap map = abilityByFuture;
        try {
            Map resultMap = SqliteRetrieval.resultMap;
            long timeoutMs = DefaultSettings.DEFAULT_OPTIONS.searchTimeout;
            // Waits no longer than searchTimeout milliseconds; a future that is still running then
            // raises TimeoutException and is logged, and the get call does not cancel it.
            RequestBuffer result = (RequestBuffer) ((Future) future).get(timeoutMs, TimeUnit.MILLISECONDS);
            for (Object response : result.items) {
                Logger.logDebug("MultiRecall", "[retrieve] responses: " + response);
            }
            return result;
        } catch (ExecutionException | TimeoutException e) {
            Logger.logWarnWithThrowable("MultiRecall", "[retrieve] RetrievalAbility: " + (map.get(future)) + ", thread: " + DocTypeLabels.currentThreadTag() + ", failed.", e);
        } catch (InterruptedException e) {
            Logger.logWarnWithThrowable("MultiRecall", "[retrieve] RetrievalAbility: " + (map.get(future)) + ", thread: " + DocTypeLabels.currentThreadTag() + ", InterruptedException failed.", e);
            // Restores the interrupt flag cleared by catching the exception, so the calling thread
            // can still see that it was interrupted.
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
