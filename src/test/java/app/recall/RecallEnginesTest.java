/*
 * Checks three recall pieces under Robolectric. The spam-audit callback must release its parse
 * latch on success and on error, and must leave the expected validity flag. Each lazily built
 * engine holder must yield the type its readers cast to. The OCR semantic engine must turn a
 * model's image search result into one response. The OCR test swaps the shared default search
 * options and restores them in a finally block, so later tests see the original settings.
 */
package app.recall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.ability.ModelAbilityWrapper;
import app.classify.AssetApk;
import app.retrieval.OcrSemanticRequest;
import app.retrieval.RequestBuffer;
import app.search.model.QueryParseData;
import app.search.retrieval.SearchEngineProxy;
import com.oplus.andes.model.ModelAbilityStandIn;
import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import gallery.cache.DefaultSettings;
import search.response.OcrSemanticResponse;
import text.normalize.SearchQueryBuilder;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.Lazy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecallEnginesTest {

    @Before
    public void attachContext() {
        AssetApk.attach();
    }

    @Test
    public void spamAuditReleasesTheLatchOnSuccessAndOnError() {
        QueryParseData passed = new QueryParseData();
        passed.parseLatch = new CountDownLatch(1);
        Bundle verdict = new Bundle();
        // The verdict bundle carries false under param_antispam_data, and the test expects isValid
        // to end false. The latch must still drop to zero, so a thread waiting on parseLatch is
        // released.
        verdict.putBoolean("param_antispam_data", false);
        new SpamAuditCallback(passed, System.currentTimeMillis()).onSuccess(verdict);
        assertEquals(0, passed.parseLatch.getCount());
        assertFalse(passed.isValid.get());

        QueryParseData failed = new QueryParseData();
        failed.parseLatch = new CountDownLatch(1);
        // An error reads no verdict, and isValid is expected to stay true. The latch is counted
        // down on this path as well.
        new SpamAuditCallback(failed, System.currentTimeMillis()).onError(new Bundle());
        assertEquals(0, failed.parseLatch.getCount());
        assertTrue(failed.isValid.get());
    }

    @Test
    public void lazyEnginesHaveTheTypesTheirReadersCast() {
        // Readers cast the Lazy value, so a wrong type would fail there with ClassCastException;
        // the raw cast to kotlin.Lazy mirrors that read.
        assertTrue(((Lazy) CaptionEngineProxy.lazyInstance).getValue() instanceof CaptionEngineProxy);
        assertTrue(((Lazy) OcrSemanticEngineProxy.LOCK).getValue() instanceof OcrSemanticEngineProxy);
        assertTrue(((Lazy) SpamAbilityHolder.LOCK).getValue() instanceof SpamAbilityHolder);
        assertSame(MultiModalEngineProxy.INSTANCE, MultiModalEngineProxy.INSTANCE);
    }

    @Test
    public void ocrSemanticScoresStandInForMissingExtraScores() {
        AndesSearchConfig saved = DefaultSettings.DEFAULT_OPTIONS;
        // Only the OCR semantic switch is on and the timeout is 2000 ms; the other channel flags
        // passed to SearchConfigs.config are false.
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(false, false, true, false, 2000L);
        try {
            OcrSemanticEngineProxy engine = new OcrSemanticEngineProxy();
            // The model answers any query with gallery ids 7 and 3 scored 0.6 and 0.8, with the
            // last two SearchResult arguments null.
            engine.config = new ModelAbilityWrapper(new OcrModel(new SearchResult(0, new long[]{7, 3}, new float[]{0.6f, 0.8f}, null, null)), 2);
            SearchEngineProxy recaller = new SearchEngineProxy(engine);
            recaller.request = new SearchQueryBuilder(3, false);
            OcrSemanticRequest request = new OcrSemanticRequest();
            request.requestQuery = "会议纪要的照片";
            request.completedQuery = "会议纪要的照片";
            // retrieve works from the requests in this token list, so the request must be added
            // before it is called.
            recaller.request.tokens.add(request);

            RequestBuffer buffer = recaller.retrieve();

            OcrSemanticResponse response = (OcrSemanticResponse) buffer.items.get(0);
            // One response of entity type 983040 must hold both hits. The first entry's
            // embeddingExtraScore equals its own 0.6 score, since the result carried no extra
            // scores. The cover is gallery id 3, which carries the higher score of 0.8.
            assertEquals(983040, response.entityType);
            assertEquals(2, response.dataList.size());
            AndesMediaIdEntry first = (AndesMediaIdEntry) response.dataList.get(0);
            assertEquals(0.6f, first.embeddingExtraScore, 0f);
            assertEquals(3, response.coverEntry.galleryId);
        } finally {
            // Restores the shared static option even when an assertion fails, since other tests
            // read DEFAULT_OPTIONS.
            DefaultSettings.DEFAULT_OPTIONS = saved;
        }
    }

    /** An OCR embedding model that answers every query with one result. */
    private static final class OcrModel extends ModelAbilityStandIn {
        private final SearchResult result;

        OcrModel(SearchResult result) {
            // super receives 3, an empty map, 0 and 0.5f; only searchImage is overridden, so every
            // query returns the same result.
            super(3, Map.of(), 0, 0.5f);
            this.result = result;
        }

        @Override
        public SearchResult searchImage(String query) {
            return result;
        }
    }
}
