/*
 * Tests the multi-channel recall engine over an in-memory gallery database. A label request for 海边
 * runs through the SQLite channel, and its gallery ids are read back from the result cursor.
 * Further checks show that a channel slower than the configured timeout is left out and that a
 * failing model channel leaves the SQLite results in place. setUp builds and seeds the tables;
 * tearDown restores the global options and clears the shared SQL mapping.
 */
package app.recall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ability.ModelAbilityWrapper;
import app.classify.AssetApk;
import app.classify.SqliteRetrieval;
import app.retrieval.MultiModalRequest;
import app.retrieval.SqliteRequest;
import app.search.model.MultiQueryResult;
import app.search.model.SqlPart;
import app.search.retrieval.CombinedRetriever;
import app.search4.QueryAnalyzer;
import com.oplus.andes.model.ModelAbilityStandIn;
import com.oplus.andes.search.kit.api.common.SearchResult;
import gallery.cache.DefaultSettings;
import testsupport.GalleryDbAbility;
import text.normalize.SearchQueryBuilder;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiRecallEngineTest {
    /**
     * The global default options before the test, restored in tearDown because each test replaces
     * them.
     */
    private AndesSearchConfig saved;
    private SQLiteDatabase db;

    /** The host's SQLite ability over a small gallery database; each query may be slowed down. */
    private final GalleryDbAbility gallery = new GalleryDbAbility(() -> db);

    @Before
    public void setUp() {
        saved = DefaultSettings.DEFAULT_OPTIONS;
        AssetApk.attach();
        // A null path opens an in-memory database, so nothing carries over between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE local_media (_id INTEGER, media_id INTEGER, media_type INTEGER, datetaken INTEGER, _data TEXT,"
                + " _display_name TEXT, title TEXT, cshot_id INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, invalid INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE scan_label (_data TEXT, scene_id INTEGER, score REAL)");
        db.execSQL("CREATE TABLE scan_caption (_data TEXT, caption_content0 TEXT)");
        db.execSQL("CREATE TABLE ocr_pages_v2_content (c0_data TEXT, c3content TEXT)");
        // Three images with ids 1 to 3, media ids 101 to 103 and paths /dcim/1.jpg to /dcim/3.jpg.
        for (int id = 1; id <= 3; id++) {
            db.execSQL("INSERT INTO local_media (_id, media_id, media_type, datetaken, _data) VALUES (?, ?, 1, ?, ?)",
                    new Object[]{id, 100 + id, 1700000000000L + id, "/dcim/" + id + ".jpg"});
        }
        // Scene 12 is on images 1 and 3 and scene 7 on image 2, so a query for 12 should find 1
        // and 3 but not 2.
        db.execSQL("INSERT INTO scan_label VALUES ('/dcim/1.jpg', 12, 0.9), ('/dcim/3.jpg', 12, 0.8), ('/dcim/2.jpg', 7, 0.7)");
        // Registers how entity type 4096 is queried, naming scan_label and its scene_id column;
        // the request below uses the same type.
        SqliteRetrieval.resultMap.put(4096, new SqlPart("scan_label", "scene_id", false, "_data", "_data"));
    }

    @After
    public void tearDown() {
        DefaultSettings.DEFAULT_OPTIONS = saved;
        SqliteRetrieval.resultMap.clear();
        db.close();
    }

    private QueryAnalyzer beachLabelRequest() {
        SqliteRequest request = new SqliteRequest();
        request.entityType = 4096;
        request.requestQuery = "12";
        request.rawQuery = "海边";
        request.completedQuery = "海边";
        request.querySql = SqliteRequest.buildSqlByEntity(4096, "12");
        QueryAnalyzer analysis = new QueryAnalyzer(1);
        // The query text 海边 is set here and on the request; the tests look up the result row by
        // that name.
        analysis.cacheData = "海边";
        ((SearchQueryBuilder) analysis.sqlBuilder).tokens.add(request);
        return analysis;
    }

    private MultiRecallEngine engine(MultiModalEngineProxy multiModal) {
        CombinedRetriever sqlite = new CombinedRetriever();
        sqlite.sqliteAbility = gallery;
        // Only the multimodal and SQLite channels are given; the other four arguments are null.
        return new MultiRecallEngine(multiModal, null, sqlite, null, null, null);
    }

    /** Gallery ids of the cursor row named name, or "" when there is none. */
    private static String galleryIds(MultiQueryResult result, String name) {
        // The cursor is closed by try-with-resources; the loop returns the ids of the first row
        // whose name matches.
        try (Cursor cursor = result.buildCursor(-1)) {
            while (cursor.moveToNext()) {
                if (name.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return cursor.getString(cursor.getColumnIndex("gallery_id_list"));
                }
            }
        }
        return "";
    }

    @Test
    public void recallRunsTheSqliteChannelOverTheGallery() {
        // The long argument is the timeout: 2000 ms here against 100 ms in the slow test.
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(true, false, false, false, 2000L);

        MultiQueryResult result = engine(null).recall(beachLabelRequest(), null);

        String ids = galleryIds(result, "海边");
        // Checked by containment, because the order and separator of the ids are not fixed here.
        assertTrue(ids, ids.contains("1") && ids.contains("3") && !ids.contains("2"));
    }

    @Test
    public void aChannelSlowerThanTheTimeoutIsLeftOut() {
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(true, false, false, false, 100L);
        // Each query sleeps 3000 ms, well past the 100 ms timeout.
        gallery.queryDelayMs = 3000L;
        long start = System.currentTimeMillis();

        MultiQueryResult result = engine(null).recall(beachLabelRequest(), null);

        // Finishing under 2500 ms shows that recall did not wait for the slow query.
        assertTrue(System.currentTimeMillis() - start < 2500L);
        // galleryIds gives an empty string whether the row is missing or has no ids.
        assertEquals("", galleryIds(result, "海边"));
    }

    @Test
    public void aModelAbilityInErrorLeavesTheOtherChannels() {
        DefaultSettings.DEFAULT_OPTIONS = SearchConfigs.config(true, true, false, false, 2000L);
        MultiModalEngineProxy multiModal = new MultiModalEngineProxy();
        // The multimodal proxy gets a model whose image search always throws.
        multiModal.sdkConfig = new ModelAbilityWrapper(new FailingModel(), 1);
        QueryAnalyzer analysis = beachLabelRequest();
        MultiModalRequest mmRequest = new MultiModalRequest();
        mmRequest.requestQuery = "海边的图片";
        mmRequest.completedQuery = "海边";
        mmRequest.entityType = 786432;
        ((SearchQueryBuilder) analysis.multiModalBuilder).tokens.add(mmRequest);

        MultiQueryResult result = engine(multiModal).recall(analysis, null);

        String ids = galleryIds(result, "海边");
        // Images 1 and 3 still come back although the model channel threw.
        assertTrue(ids, ids.contains("1") && ids.contains("3"));
    }

    /** A multimodal model whose search fails. */
    private static final class FailingModel extends ModelAbilityStandIn {
        FailingModel() {
            super(2, Map.of(), 0, 0.2f);
        }

        @Override
        public SearchResult searchImage(String query) {
            // Throws on every search, so the multimodal channel fails each time.
            throw new IllegalStateException("model not loaded");
        }
    }
}
