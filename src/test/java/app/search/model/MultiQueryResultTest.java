/*
 * Checks how recall responses become the cursor the host reads. compose merges the responses for a
 * query, and buildCursor(-1) lays out one row per response with its cover, name and count. The
 * cursor extras carry the keyword entries and a fused ranking. An in-memory SQLite local_media
 * table maps each gallery id to a media id, and compose writes those media ids into the entries.
 * The last test drives LowScoreExcludeFilter directly with a hand-built lookup table.
 */
package app.search.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.classify.AssetApk;
import app.retrieval.RequestBuffer;
import app.search.TypedDelegate;
import com.oplus.andes.search.kit.api.data.AndesKeywordEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.andes.search.kit.api.data.CompositeData;
import search.response.CaptionEmbeddingResponse;
import search.response.MultiModalResponse;
import search.response.SqliteBaseData;
import testsupport.GalleryDbAbility;
import text.normalize.SearchQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiQueryResultTest {
    /**
     * Reopened in setUp and closed in tearDown; the lambda below reads this field, so the gallery
     * ability always sees the current database.
     */
    private SQLiteDatabase db;

    /** The host's SQLite ability over a local_media table with media_id = 100 + _id. */
    private final GalleryDbAbility gallery = new GalleryDbAbility(() -> db);

    @Before
    public void setUp() {
        AssetApk.attach();
        // create(null) opens an in-memory database, so each test starts from a fresh table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE local_media (_id INTEGER PRIMARY KEY, media_id INTEGER)");
        for (int id = 1; id <= 4; id++) {
            // Ids 1 to 4 map to media ids 101 to 104.
            db.execSQL("INSERT INTO local_media VALUES (" + id + ", " + (100 + id) + ")");
        }
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static AndesMediaIdEntry entry(int galleryId, float score) {
        AndesMediaIdEntry entry = new AndesMediaIdEntry();
        entry.galleryId = galleryId;
        entry.searchScore = score;
        return entry;
    }

    private static SearchQueryBuilder responses(SqliteBaseData... items) {
        RequestBuffer buffer = new RequestBuffer();
        buffer.items.addAll(Arrays.asList(items));
        SearchQueryBuilder builder = new SearchQueryBuilder();
        builder.tokens = new ArrayList(List.of(buffer));
        return builder;
    }

    private MatrixCursor compose(String query, SqliteBaseData... items) {
        MultiQueryResult result = new TypedDelegate(gallery).compose(query, responses(items));
        return result.buildCursor(-1);
    }

    /**
     * "海边": a multimodal recall (1, 2, 3) and a caption recall (3, 1, 4) become one row each,
     * and the fused list ranks the ids found by both first, with their media ids filled in.
     */
    @Test
    public void twoRecallResponsesBuildRowsAndFusedRanking() {
        MultiModalResponse multiModal = new MultiModalResponse();
        multiModal.entityType = 786432;
        multiModal.name = "海边";
        multiModal.dataList.addAll(List.of(entry(1, 0.30f), entry(2, 0.28f), entry(3, 0.25f)));
        CaptionEmbeddingResponse caption = new CaptionEmbeddingResponse();
        caption.entityType = 1048576;
        caption.name = "海边";
        caption.dataList.addAll(List.of(entry(3, 0.6f), entry(1, 0.5f), entry(4, 0.4f)));

        MatrixCursor cursor = compose("海边", multiModal, caption);

        assertEquals(Arrays.asList(MultiQueryResult.COLUMNS), Arrays.asList(cursor.getColumnNames()));
        // Each of the two responses becomes one row, and gallery_count is its three hits.
        assertEquals(15, cursor.getColumnCount());
        assertEquals(2, cursor.getCount());
        List<Integer> types = new ArrayList<>();
        List<Integer> coverGalleryIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            types.add(cursor.getInt(cursor.getColumnIndex("type")));
            coverGalleryIds.add(cursor.getInt(cursor.getColumnIndex("cover_gallery_id")));
            assertEquals("海边", cursor.getString(cursor.getColumnIndex("name")));
            assertEquals(3, cursor.getInt(cursor.getColumnIndex("gallery_count")));
        }
        // The row types 32768 and 262144 differ from the response entity types 786432 and 1048576,
        // and each row's cover is the first hit of its list: 1 and 3.
        assertEquals(List.of(32768, 262144), types);
        assertEquals(List.of(1, 3), coverGalleryIds);

        Bundle extras = cursor.getExtras();
        ArrayList<AndesKeywordEntry> keywords = extras.getParcelableArrayList("keyword_entries");
        assertEquals(2, keywords.size());
        ArrayList<CompositeData> fused = extras.getParcelableArrayList("search_composite_result_entries");
        List<Integer> order = new ArrayList<>();
        for (CompositeData data : fused) {
            order.add(data.getGalleryId());
        }
        // weight 2 of 4 each, k = 45: 1 scores 0.5/46 + 0.5/47, 3 scores 0.5/48 + 0.5/46
        assertEquals(List.of(1, 3, 2, 4), order);
        // Id 1 ranks first in one list and second in the other, scoring 0.5/46 + 0.5/47 ≈ 0.02151.
        // Id 3 scores 0.5/48 + 0.5/46 ≈ 0.02129, so id 1 comes first.
        assertEquals(0.5f / 46 + 0.5f / 47, fused.get(0).getRrfScore(), 1e-6f);
        // Ids 2 and 4 appear in one list each: id 2 at rank 2 gets 0.5/47, above id 4 at rank 3
        // with 0.5/48.
        assertTrue(fused.get(1).getRrfScore() > fused.get(2).getRrfScore());
        // mediaId is written into the response entries themselves: gallery 1 becomes 101 and
        // gallery 4 becomes 104.
        assertEquals(101, ((AndesMediaIdEntry) multiModal.dataList.get(0)).mediaId);
        assertEquals(104, ((AndesMediaIdEntry) caption.dataList.get(2)).mediaId);
    }

    /** An empty recall gives an empty cursor and an empty fused list. */
    @Test
    public void emptyRecallGivesEmptyCursor() {
        MultiModalResponse multiModal = new MultiModalResponse();
        multiModal.entityType = 786432;

        MatrixCursor cursor = compose("海边", multiModal);

        // A response with no hits yields no row, yet the extras still carry the fused list, empty
        // rather than missing.
        assertEquals(0, cursor.getCount());
        ArrayList fused = cursor.getExtras().getParcelableArrayList("search_composite_result_entries");
        assertTrue(fused.isEmpty());
    }

    /**
     * Pruning of a second multimodal entry against the reference: an id of the reference stays,
     * another stays only with a caption flag and high multimodal scores, and one without scores
     * goes.
     */
    @Test
    public void lowScoreExclusionKeepsReferenceIdsAndHighScores() {
        app.search5.SearchUtils lookupTable = new app.search5.SearchUtils();
        LinkedHashMap<Integer, MetaInfoCacheEntry> table = new LinkedHashMap<>();
        MetaInfoCacheEntry high = new MetaInfoCacheEntry(2);
        high.addScore(256, 0.3f, 1);
        high.addScore(16, 0.8f, 1);
        high.addScore(32, 0.9f, 1);
        table.put(2, high);
        MetaInfoCacheEntry low = new MetaInfoCacheEntry(3);
        low.addScore(256, 0.3f, 1);
        low.addScore(16, 0.1f, 1);
        low.addScore(32, 0.1f, 1);
        table.put(3, low);
        lookupTable.helper = table;
        QueryParseData parseData = new QueryParseData();
        parseData.lookupTable = lookupTable;
        MultiQueryResult result = new MultiQueryResult();
        result.queryParseData = parseData;

        List<AndesMediaIdEntry> ids = new ArrayList<>(List.of(entry(1, 0f), entry(2, 0f), entry(3, 0f), entry(4, 0f)));
        // The filter is a removeIf predicate, so true removes the entry. The reference set is {1},
        // and the thresholds are 0.5 × 1.11 = 0.555 and 0.5 × 0.92 = 0.46. Id 2's multimodal
        // scores 0.8 and 0.9 are above both, so it stays. Id 3's 0.1 falls below, and id 4 has no
        // record at all, so both go.
        ids.removeIf(new LowScoreExcludeFilter(result, Set.of(1), 0.5f * 1.11f, 0.5f * 0.92f));

        List<Integer> kept = new ArrayList<>();
        for (AndesMediaIdEntry id : ids) {
            kept.add(id.galleryId);
        }
        assertEquals(List.of(1, 2), kept);
        assertFalse(kept.contains(4));
    }
}
