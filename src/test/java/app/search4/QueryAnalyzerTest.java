/*
 * Runs QueryAnalyzer on one hand-built parse of a beach-photo query under different channel
 * configs. It checks which request builders come out filled or empty. Setup saves the global
 * search options and registers SQL table parts for three entity types. Teardown restores the
 * options and clears the table map, because both are static and would otherwise leak into later
 * tests.
 */
package app.search4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.classify.AssetApk;
import app.classify.SqliteRetrieval;
import app.recall.AndesSearchConfig;
import app.recall.SearchConfigs;
import app.retrieval.MultiModalRequest;
import app.retrieval.SqliteRequest;
import app.search.model.NerEntity;
import app.search.model.QueryCompletionEntry2;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import app.search.model.SqlPart;
import gallery.cache.DefaultSettings;
import text.normalize.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryAnalyzerTest {
    /**
     * DEFAULT_OPTIONS is a static that each test replaces, so the value from before the test is
     * kept here.
     */
    private AndesSearchConfig saved;

    @Before
    public void setUp() {
        saved = DefaultSettings.DEFAULT_OPTIONS;
        AssetApk.attach();
        // Registers the table parts the analyzer looks up by entity type: 4096 for labels, 65536
        // for OCR text and 131072 for file names. The label part's "_data" columns give the join
        // that the first test checks for.
        SqliteRetrieval.resultMap.put(4096, new SqlPart("scan_label", "scene_id", false, "_data", "_data"));
        SqliteRetrieval.resultMap.put(65536, new SqlPart("ocr_pages_v2_content", "c3content", false, "c0_data", "_data"));
        SqliteRetrieval.resultMap.put(131072, new SqlPart("local_media", "_display_name", true, "", ""));
    }

    @After
    public void tearDown() {
        DefaultSettings.DEFAULT_OPTIONS = saved;
        // Without this clear, the table parts registered here would remain for any later test that
        // reads resultMap.
        SqliteRetrieval.resultMap.clear();
    }

    /** "海边的照片": one segment, a label term and a plain one, with the label as completion. */
    private static QueryParseData beachQuery() {
        SegmentData segment = new SegmentData();
        segment.originalText = "海边的照片";
        segment.terms = new ArrayList<>(List.of("海边", "照片"));
        segment.rawTerms = new ArrayList<>();
        // These lists run parallel to terms: only the first term, "海边", carries entity type 4096
        // with value "12", and the second has none.
        segment.termEntityTypes = new ArrayList<>(List.of(List.of(4096), List.<Integer>of()));
        segment.termEntityValues = new ArrayList<>(List.of(List.of("12"), List.<String>of()));
        segment.termWordClasses = new ArrayList<>(List.of("n", "n"));
        segment.nerEntities = new ArrayList<>();
        segment.nerEntities.add(new NerEntity("海边", 4096, "12", 0, 1));
        segment.labelCount = 1;
        QueryParseData parseData = new QueryParseData();
        parseData.rawQuery = "海边的照片";
        parseData.segments = new ArrayList<>(List.of(segment));
        parseData.completeQueries.add(new QueryCompletionEntry2(4096, "海边", "12", "海边"));
        return parseData;
    }

    @Test
    public void sqliteOnlyQueryBuildsLabelOcrAndFileNameRequests() {
        // Only the first switch is on. This test expects requests in the SQL builder alone and
        // expects the other four builders to stay empty.
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(true, false, false, false, 2000L);

        // -1 as the type asks for an untyped search; the last test passes 4096 instead.
        QueryAnalyzer result = new QueryAnalyzer(new app.search5.SearchUtils()).analyze(beachQuery(), -1);

        // The cache key is the raw query text.
        assertEquals("海边的照片", result.cacheData);
        ArrayList sqlRequests = ((SearchQueryBuilder) result.sqlBuilder).tokens;
        List<Integer> types = new ArrayList<>();
        for (Object request : sqlRequests) {
            types.add(((SqliteRequest) request).entityType);
        }
        // OCR and file-name requests are expected even though only the first term carries a label.
        assertTrue(types.toString(), types.contains(65536));
        assertTrue(types.toString(), types.contains(131072));
        boolean labelSql = false;
        for (Object request : sqlRequests) {
            String sql = ((SqliteRequest) request).querySql;
            // A label request has to join local_media to scan_label on _data, matching the part
            // registered for 4096 in setUp.
            labelSql |= sql != null && sql.contains("scan_label") && sql.contains("local_media._data = scan_label._data");
        }
        assertTrue("a label request joins scan_label", labelSql);
        assertTrue(((SearchQueryBuilder) result.indexBuilder).tokens.isEmpty());
        assertTrue(((SearchQueryBuilder) result.multiModalBuilder).tokens.isEmpty());
        assertTrue(((SearchQueryBuilder) result.ocrSemanticBuilder).tokens.isEmpty());
        assertTrue(((SearchQueryBuilder) result.captionBuilder).tokens.isEmpty());
    }

    @Test
    public void channelSwitchesFollowTheConfig() {
        // With the SQL switch off and the next two on, the SQL builder stays empty while the
        // multimodal and OCR-semantic builders get requests.
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(false, true, true, false, 2000L);

        QueryAnalyzer result = new QueryAnalyzer(new app.search5.SearchUtils()).analyze(beachQuery(), -1);

        assertTrue(((SearchQueryBuilder) result.sqlBuilder).tokens.isEmpty());
        ArrayList multiModal = ((SearchQueryBuilder) result.multiModalBuilder).tokens;
        assertEquals(786432, ((MultiModalRequest) multiModal.get(0)).entityType);
        // The OCR-semantic channel needs at least five characters, which this query has.
        assertEquals(1, ((SearchQueryBuilder) result.ocrSemanticBuilder).tokens.size());
    }

    @Test
    public void typedSearchBuildsNoCommonRequests() {
        // Every switch is on, but passing 4096 as the type makes this a typed search.
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(true, true, true, true, 2000L);

        QueryAnalyzer result = new QueryAnalyzer(new app.search5.SearchUtils()).analyze(beachQuery(), 4096);

        // A typed search builds no OCR (65536) SQL request, and neither multimodal nor caption
        // requests.
        for (Object request : ((SearchQueryBuilder) result.sqlBuilder).tokens) {
            assertTrue(((SqliteRequest) request).entityType != 65536);
        }
        assertTrue(((SearchQueryBuilder) result.multiModalBuilder).tokens.isEmpty());
        assertTrue(((SearchQueryBuilder) result.captionBuilder).tokens.isEmpty());
    }
}
