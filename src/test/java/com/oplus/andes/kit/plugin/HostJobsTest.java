package com.oplus.andes.kit.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.oplus.andes.model.ModelAbilityStandIn;
import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IAndesSqliteAbility;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.data.AndesSQLiteFieldInfo;
import com.oplus.andes.search.kit.api.data.QueryCompletionEntry;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.dmp.server.DmpServiceProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.search.model.PrivateData;
import app.search3.CachePaths;
import app.entity.filter.EntityMatcher;
import dict.DictManager;
import photos.search.PhotosKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs the host drives once the kit has started: searches over the host's gallery database,
 * the model abilities, custom dictionaries, the test batch and POI routes.
 */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    private Context context;
    private SQLiteDatabase gallery;
    private IAndesIxleLor kit;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(DmpServiceProvider.class, "com.oplus.dmp.server");
        context = RuntimeEnvironment.getApplication();
        gallery = SQLiteDatabase.create(null);
        gallery.execSQL("CREATE TABLE local_media (_id INTEGER PRIMARY KEY, media_id INTEGER, _data TEXT, _display_name TEXT,"
                + " title TEXT, media_type INTEGER, datetaken INTEGER, bucket_id INTEGER, city TEXT,"
                + " cshot_id INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, invalid INTEGER DEFAULT 0)");
        gallery.execSQL("CREATE TABLE scan_label (_data TEXT, scene_id INTEGER, score REAL)");
        gallery.execSQL("CREATE TABLE scan_face (_id INTEGER PRIMARY KEY, _data TEXT, group_id INTEGER, invalid INTEGER DEFAULT 0,"
                + " is_recycled INTEGER DEFAULT 0, no_face INTEGER DEFAULT 0, is_chosen INTEGER DEFAULT 0,"
                + " is_default_cover INTEGER DEFAULT 0, best_score REAL DEFAULT 1)");
        gallery.execSQL("CREATE TABLE scan_caption (_data TEXT, local_media_table_id INTEGER, caption_content0 TEXT)");
        gallery.execSQL("CREATE TABLE memories_setmap (local_media_id INTEGER, memories_id INTEGER)");
        gallery.execSQL("CREATE VIRTUAL TABLE ocr_pages_v2 USING fts4(_data, page, lang, content)");
        for (int id = 1; id <= 3; id++) {
            gallery.execSQL("INSERT INTO local_media (_id, media_id, _data, _display_name, title, media_type, datetaken, bucket_id, city)"
                    + " VALUES (?, ?, ?, ?, ?, 1, ?, ?, ?)", new Object[]{id, 1000 + id, "/dcim/IMG_" + id + ".jpg",
                    "IMG_" + id + ".jpg", "IMG_" + id, 1700000000000L + id, id < 3 ? 101 : 102, id < 3 ? "北京" : "杭州"});
        }
        gallery.execSQL("INSERT INTO scan_face (_data, group_id) VALUES ('/dcim/IMG_1.jpg', 3)");
        gallery.execSQL("INSERT INTO scan_label (_data, scene_id, score) VALUES ('/dcim/IMG_2.jpg', 6, 0.9)");
        gallery.execSQL("INSERT INTO memories_setmap (local_media_id, memories_id) VALUES (3, 7)");

        AndesKitPlugin plugin = new AndesKitPlugin();
        plugin.exchangeVersion("1.0.0", 1000000);
        plugin.init(context, context, () -> { });
        kit = plugin.getInstance(IAndesIxleLor.class);
        // The kit opens its own database while it starts, which Android allows off the main thread only.
        Thread start = new Thread(() -> kit.init(context.getPackageName(), 1, new Bundle()));
        start.start();
        start.join();
        kit.bindStub(this::answer);
        kit.registerAbility(new GalleryDb());
        Bundle config = request("method_config_change");
        config.putBoolean("param_config_sqlite_enable", true);
        kit.onDataChange(config);
    }

    @After
    public void tearDown() {
        kit.release();
        gallery.close();
    }

    @Test
    public void typedSearchesFindTheirPhotos() {
        assertEquals(Set.of(1), search("小明", new SearchConfig(2, null, "3")));
        assertEquals(Set.of(3), search("旅行", new SearchConfig(4, null, "102")));
        assertEquals(Set.of(2), search("花卉", new SearchConfig(8, null, "6")));
        assertEquals(Set.of(3), search("那年夏天", new SearchConfig(1024, null, "7")));
        // An entity type overrides the search type; the query itself is the value.
        assertEquals(Set.of(3), search("杭州", new SearchConfig(0, 1024, null)));
        // Free text: the label name from the kit's entity dictionary.
        assertEquals(Set.of(2), search("花卉", new SearchConfig(0, null, null)));
    }

    @Test
    public void modelAbilitiesAnswerFreeText() throws Exception {
        List<String> audited = new ArrayList<>();
        PhotosKit.INSTANCE.components.settings.sdkConfig = null;
        PhotosKit.INSTANCE.components.andesSpamHolder.spamAbility = null;
        kit.registerAbility(new ModelAbilityStandIn(2, Map.of(2L, "小明在海边散步"), 0L, 0.6f));
        kit.registerAbility(new ModelAbilityStandIn(4, Map.of(), 0L, 1f, List.of("赌博")) {
            @Override
            public void asyncCall(String query, Bundle request, IAbilityCallback callback) {
                audited.add(query);
                super.asyncCall(query, request, callback);
            }
        });
        waitFor(() -> PhotosKit.INSTANCE.components.settings.sdkConfig != null
                && PhotosKit.INSTANCE.components.andesSpamHolder.spamAbility != null);

        assertTrue(search("海边散步", new SearchConfig(0, null, null)).contains(2));
        assertEquals(List.of("海边散步"), audited);
    }

    @Test
    public void customDictionariesReachTheNerDictionary() throws Exception {
        serveDictFolder();
        kit.call(customDict("key_method_add_custom_dict", "person", "小明"));
        assertEquals(List.of("person"), DictManager.getInstance().nonTimeConfigNerDict.get("小明"));
        kit.call(customDict("key_method_dmp_stemming", "pet", "猫"));
        assertEquals(List.of("pet"), DictManager.getInstance().nonTimeConfigNerDict.get("猫"));
    }

    @Test
    public void testBatchWritesResultsOfEachQuery() throws Exception {
        File folder = Files.createTempDirectory("batch").toFile();
        File queries = new File(folder, "perfTestQuerys.txt");
        Files.write(queries.toPath(), "花卉\n".getBytes(StandardCharsets.UTF_8));
        CachePaths.perfTestQueryFile = queries.getPath();
        SearchPage.kit = kit;
        Robolectric.setupContentProvider(SearchPage.class, "com.oplus.gallery.searchpage.provider.searchsuggestionprovider");

        kit.call(request("key_method_test"));

        File results = new File(folder, "search-result");
        waitFor(() -> results.list() != null && results.list().length > 0);
        StringBuilder written = new StringBuilder();
        for (File file : results.listFiles()) {
            written.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(written.toString(), written.toString().contains("花卉:0:") && written.toString().contains("IMG_2.jpg"));
    }

    @Test
    public void poiRoutesBecomeEntities() {
        Bundle route = request("method_poi_route_change");
        route.putString("param_keyword_data", "{\"公司\":\"116.3,39.9\"}");
        kit.onDataChange(route);
        PrivateData poi = (PrivateData) EntityMatcher.getEntitiesByKeyword("公司").get(0);
        assertEquals(1792, poi.entityType);
        assertEquals("116.3,39.9", poi.value);
    }

    private static Bundle request(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("key_method", method);
        return bundle;
    }

    private static Bundle customDict(String method, String name, String word) {
        Bundle bundle = request(method);
        HashMap<String, HashSet<String>> dict = new HashMap<>();
        dict.put(name, new HashSet<>(List.of(word)));
        bundle.putSerializable("param_add_custom_dict", new ArrayList<>(List.of(dict)));
        return bundle;
    }

    /** Gallery ids of all rows of the result cursor. */
    private Set<Integer> search(String query, SearchConfig config) {
        Set<Integer> ids = new TreeSet<>();
        try (Cursor cursor = kit.search(query, config).getResults()) {
            while (cursor.moveToNext()) {
                for (String id : cursor.getString(cursor.getColumnIndexOrThrow("gallery_id_list")).split(",")) {
                    ids.add(Integer.valueOf(id));
                }
            }
        }
        return ids;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The host's answer to the kit's SQL and completion requests. */
    private Bundle answer(Bundle request) {
        Bundle reply = new Bundle();
        if ("key_method_complete_query".equals(request.getString("key_method"))) {
            // Category to the one name the gallery knows in it: entity type, name, value.
            Object[] known = new Object[][]{{}, {}, {}, {1024, "杭州", "杭州"}, {4096, "花卉", "6"}, {144, "小明", "3"},
                    {16, "旅行", "102"}, {160, "那年夏天", "7"}}[request.getInt("param_complete_type")];
            String query = request.getString("param_complete_query");
            ArrayList<QueryCompletionEntry> entries = new ArrayList<>();
            if (known.length > 0 && query.contains((String) known[1])) {
                entries.add(new QueryCompletionEntry((Integer) known[0], (String) known[1], (String) known[2], query));
            }
            reply.putParcelableArrayList("param_complete_result", entries);
            return reply;
        }
        ArrayList<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = gallery.rawQuery(request.getString("param_execute_sql"), null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        reply.putParcelableArrayList("param_execute_sql_result", rows);
        return reply;
    }

    /** On a device the host's manifest declares the dictionary FileProvider with its paths. */
    private void serveDictFolder() throws Exception {
        String authority = context.getPackageName() + ".custom.DictProvider";
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        Class<?> strategyClass = Class.forName("androidx.core.content.FileProvider$SimplePathStrategy");
        Constructor<?> constructor = strategyClass.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        Object strategy = constructor.newInstance(authority);
        Method addRoot = strategyClass.getDeclaredMethod("addRoot", String.class, File.class);
        addRoot.setAccessible(true);
        addRoot.invoke(strategy, "dmp_dict", new File(context.getFilesDir(), "dmp_dict"));
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((HashMap<String, Object>) cache.get(null)).put(authority, strategy);
    }

    /** The gallery's search page, which the test batch queries. */
    public static class SearchPage extends ContentProvider {
        static IAndesIxleLor kit;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String keyword = Uri.parse("search://" + args[0]).getQueryParameter("input");
            return kit.search(keyword, new SearchConfig(0, null, null)).getResults();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The gallery database and where each entity type is found in it. */
    private final class GalleryDb implements IAndesSqliteAbility {
        @Override
        public int getAbilityType() {
            return 3;
        }

        @Override
        public void asyncCall(String query, Bundle request, IAbilityCallback callback) {
        }

        @Override
        public Bundle call(String query, Bundle request) {
            return null;
        }

        @Override
        public Map<Integer, AndesSQLiteFieldInfo> getFieldInfoMap() {
            Map<Integer, AndesSQLiteFieldInfo> map = new LinkedHashMap<>();
            map.put(16, new AndesSQLiteFieldInfo(16, "local_media", "bucket_id", null, true, "", "", null));
            map.put(1024, new AndesSQLiteFieldInfo(1024, "local_media", "city", null, true, "", "", null));
            map.put(144, new AndesSQLiteFieldInfo(144, "scan_face", "group_id", null, false, "_data", "_data", null));
            map.put(160, new AndesSQLiteFieldInfo(160, "memories_setmap", "memories_id", null, false, "local_media_id", "_id", null));
            map.put(4096, new AndesSQLiteFieldInfo(4096, "scan_label", "scene_id", null, false, "_data", "_data", null));
            map.put(65536, new AndesSQLiteFieldInfo(65536, "ocr_pages_v2", "content", null, false, "_data", "_data", null));
            return map;
        }

        @Override
        public Cursor queryBySqlString(String sql) {
            return gallery.rawQuery(sql, null);
        }
    }
}
