/*
 * Checks the result filters that prune recall lists: the plain score cut, caption-text sorting,
 * the entity confidence filter on OCR label copies, and the scene filter for person count and
 * gender. Each test registers MetaInfoCacheEntry records through meta into the shared table. The
 * query helper wires that table into the parse data's lookupTable, where the filters find per-item
 * scores and scene entries. Items left out of the table, such as gallery id 3, show how filters
 * treat missing data.
 */
package app.search.filter;

import static org.junit.Assert.assertEquals;

import app.classify.AssetApk;
import app.retrieval.RequestBuffer;
import app.search.model.MetaInfoCacheEntry;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import search.response.CaptionTextResponse;
import search.response.SqliteBaseData;
import search.response.SqliteResponse;
import text.normalize.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultFiltersTest {
    /**
     * JUnit builds a new instance for each test, so the table starts empty each time.
     */
    private final LinkedHashMap<Integer, MetaInfoCacheEntry> table = new LinkedHashMap<>();

    @Before
    public void setUp() {
        AssetApk.attach();
    }

    private static AndesMediaIdEntry entry(int galleryId, float score) {
        AndesMediaIdEntry entry = new AndesMediaIdEntry();
        entry.galleryId = galleryId;
        entry.searchScore = score;
        return entry;
    }

    private static List<Integer> ids(List dataList) {
        List<Integer> ids = new ArrayList<>();
        for (Object entry : dataList) {
            ids.add(((AndesMediaIdEntry) entry).galleryId);
        }
        return ids;
    }

    /** Gallery item galleryId with the given multimodal (16) and caption (256) scores. */
    private MetaInfoCacheEntry meta(int galleryId, float score16, float score256) {
        MetaInfoCacheEntry meta = new MetaInfoCacheEntry(galleryId);
        // A negative score argument means no record for that type, so -1 leaves the entry without
        // it.
        if (score16 >= 0) {
            meta.addScore(16, score16, 1);
        }
        if (score256 >= 0) {
            meta.addScore(256, score256, 1);
        }
        table.put(galleryId, meta);
        return meta;
    }

    private QueryParseData query(String rawQuery, boolean withSegment) {
        QueryParseData parseData = new QueryParseData();
        parseData.rawQuery = rawQuery;
        parseData.segments = new ArrayList();
        if (withSegment) {
            SegmentData segment = new SegmentData();
            segment.originalText = rawQuery;
            segment.terms = new ArrayList<>(List.of(rawQuery));
            segment.rawTerms = new ArrayList<>();
            // The one segment tags its term with entity type 4096 and value 12, the same type the
            // label responses below use.
            segment.termEntityTypes = new ArrayList<>(List.of(List.of(4096)));
            segment.termEntityValues = new ArrayList<>(List.of(List.of("12")));
            segment.termWordClasses = new ArrayList<>(List.of("n"));
            segment.nerEntities = new ArrayList<>();
            parseData.segments.add(segment);
        }
        // The table becomes the helper of an app.search5.SearchUtils instance, which is what
        // lookupTable holds.
        app.search5.SearchUtils lookupTable = new app.search5.SearchUtils();
        lookupTable.helper = table;
        parseData.lookupTable = lookupTable;
        return parseData;
    }

    private static SqliteResponse labelResponse(AndesMediaIdEntry... entries) {
        SqliteResponse response = new SqliteResponse();
        response.entityType = 4096;
        response.name = "label";
        response.dataList.addAll(List.of(entries));
        return response;
    }

    /**
     * filter2 takes a SearchQueryBuilder whose tokens are RequestBuffers, so one response is
     * wrapped twice. The callers read the response's dataList afterwards, so the filter edits it
     * in place.
     */
    private static void sceneFilter(SqliteBaseData response, QueryParseData parseData) {
        RequestBuffer buffer = new RequestBuffer();
        buffer.items.add(response);
        SearchQueryBuilder responses = new SearchQueryBuilder();
        responses.tokens = new ArrayList(List.of(buffer));
        GeneralSceneFilter.filter2(responses, parseData);
    }

    /** The soft cut keeps scores strictly above the threshold, in order, and at most 500. */
    @Test
    public void softCutKeepsScoresAboveThreshold() {
        List list = new ArrayList(List.of(entry(1, 0.5f), entry(2, 0.3f), entry(3, 0.31f)));
        // 0.3 equals the threshold and is dropped, while 0.31 stays, and the order 1, 3 is kept.
        assertEquals(List.of(1, 3), ids(ScoreFilterUtil.filterByScore(list, 0.3f)));

        List many = new ArrayList();
        for (int i = 0; i < 600; i++) {
            many.add(entry(i, 0.9f));
        }
        // All 600 items pass the score test, but the result stops at 500.
        assertEquals(500, ScoreFilterUtil.filterByScore(many, 0.3f).size());
    }

    /** With one caption keyword the entries are sorted by score, highest first. */
    @Test
    public void singleKeywordCaptionTextIsSortedByScore() {
        meta(1, 0.5f, 0.5f);
        meta(2, 0.5f, 0.5f);
        meta(3, 0.5f, 0.5f);
        CaptionTextResponse response = new CaptionTextResponse();
        response.entityType = 1048576;
        response.captionTextKeywordCount = 1;
        response.dataList.addAll(List.of(entry(1, 0.2f), entry(2, 0.9f), entry(3, 0.5f)));

        new ResponseFilter(0).applyFilter(response, query("海边", true));

        // Search scores 0.2, 0.9 and 0.5 for ids 1, 2 and 3 sort to 2, 3, 1. The metadata is the
        // same for all three, so only searchScore sets the order.
        assertEquals(List.of(2, 3, 1), ids(response.dataList));
    }

    /**
     * OCR copies of a scene-word query keep a confirmed tag or caption score; without tag data
     * the digit OCR tag decides.
     */
    @Test
    public void entityConfidenceDropsUnconfirmedOcrCopies() {
        meta(1, 0.2f, -1f);
        meta(2, 0.05f, -1f);
        meta(4, -1f, 0.3f);
        SqliteResponse response = labelResponse(entry(1, 0f), entry(2, 0f), entry(3, 0f), entry(4, 0f));

        new EntityConfidenceFilter(response, query("车牌", false), false).invoke();
        // Id 1 with multimodal score 0.2 and id 4 with caption score 0.3 stay. Id 2's multimodal
        // 0.05 is too low and id 3 has no record, so both go.
        assertEquals(List.of(1, 4), ids(response.dataList));

        SqliteResponse digits = labelResponse(entry(2, 0f), entry(3, 0f));
        // With the last argument true, id 3 without any record is kept and id 2 is dropped despite
        // its record.
        new EntityConfidenceFilter(digits, query("车牌", false), true).invoke();
        assertEquals(List.of(3), ids(digits.dataList));
    }

    /** A single-person query drops photos with a group scene and photos without scene data. */
    @Test
    public void singlePersonSceneDropsGroupPhotos() {
        // Id 1 carries scene 414, id 2 carries scene 5, and id 3 has no record; only id 2 survives
        // the single-person query.
        meta(1, -1f, -1f).entries.add(414);
        meta(2, -1f, -1f).entries.add(5);
        SqliteResponse response = labelResponse(entry(1, 0f), entry(2, 0f), entry(3, 0f));

        sceneFilter(response, query("单人照", false));

        assertEquals(List.of(2), ids(response.dataList));
    }

    /** A count of three or more people and a two-men query each drop their scene or label. */
    @Test
    public void personCountAndGenderDropPhotos() {
        // Scene 511 is dropped by the five-person query and 168 by the two-men query, while scene
        // 5 survives both, so each query removes only its own scene.
        meta(1, -1f, -1f).entries.add(511);
        meta(2, -1f, -1f).entries.add(168);
        meta(3, -1f, -1f).entries.add(5);

        SqliteResponse counted = labelResponse(entry(1, 0f), entry(2, 0f), entry(3, 0f));
        sceneFilter(counted, query("5个人的照片", false));
        assertEquals(List.of(2, 3), ids(counted.dataList));

        SqliteResponse men = labelResponse(entry(1, 0f), entry(2, 0f), entry(3, 0f));
        sceneFilter(men, query("两个男生的照片", false));
        assertEquals(List.of(1, 3), ids(men.dataList));
    }
}
