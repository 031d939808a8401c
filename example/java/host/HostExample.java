package host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.oplus.andes.kit.plugin.AndesKitPlugin;
import com.oplus.andes.model.ModelAbilityStandIn;
import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IAndesSqliteAbility;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.data.AndesAlbumEntry;
import com.oplus.andes.search.kit.api.data.AndesKeywordCacheEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaDataEntry;
import com.oplus.andes.search.kit.api.data.AndesMemoriesAlbumEntry;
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
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.classify.AssetApk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, and no more: a gallery app that loads the search kit plug-in, hands it its
 * gallery database, its model abilities, its media and keywords, and runs the searches of an input
 * file, printing each result cursor. Run it with
 * mvn -q test -Dtest=HostExample -Dexample.input=example/input.json -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private SQLiteDatabase gallery;
    private JSONObject input;

    @Test
    public void run() throws Exception {
        input = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("example.input", "example/input.json"))), StandardCharsets.UTF_8));
        // The search service of the device and the kit's assets in the plug-in's context.
        Robolectric.setupContentProvider(DmpServiceProvider.class, "com.oplus.dmp.server");
        Context context = AssetApk.attach();
        serveDictFolder(context);
        makeGallery();

        AndesKitPlugin plugin = new AndesKitPlugin();
        plugin.exchangeVersion("1.0.0", 1000000);
        plugin.init(context, context, () -> System.out.println("plug-in ready"));
        IAndesIxleLor kit = plugin.getInstance(IAndesIxleLor.class);
        kit.bindStub(this::answer);
        kit.registerAbility(new GalleryDb());
        registerModels(kit);
        // The kit opens its own database while it starts, which Android allows off the main thread only.
        Thread start = new Thread(() -> kit.init(context.getPackageName(), 1, new Bundle()));
        start.start();
        start.join();

        Bundle config = request("method_config_change");
        config.putBoolean("param_config_andes_enable", true);
        config.putBoolean("param_config_indexsearch_enable", true);
        config.putBoolean("param_config_sqlite_enable", true);
        config.putString("param_config_language", input.optString("language", "zh"));
        kit.onDataChange(config);
        Bundle logLevel = request("method_log_level_change");
        logLevel.putInt("param_log_level", input.optInt("logLevel", 4));
        kit.onDataChange(logLevel);
        kit.call(request("method_media_data_observer"));
        Bundle media = request("method_keyword_change");
        media.putParcelableArrayList("param_keyword_data", mediaEntries());
        media.putInt("param_keyword_operation", 3);
        kit.onDataChange(media);
        kit.registerSearchEntry(List.of(keywordCache()));
        for (String method : new String[]{"key_method_add_custom_dict", "key_method_dmp_stemming"}) {
            Bundle dict = request(method);
            dict.putSerializable("param_add_custom_dict", customDict());
            kit.call(dict);
        }
        // The kit indexes the media in the background; a gallery searches whenever the user asks.
        Thread.sleep(input.optLong("syncWaitMillis", 3000));

        JSONArray queries = input.getJSONArray("queries");
        for (int i = 0; i < queries.length(); i++) {
            JSONObject query = queries.getJSONObject(i);
            SearchConfig searchConfig = new SearchConfig(query.optInt("searchType", 0),
                    query.has("entityType") ? query.getInt("entityType") : null, query.optString("searchValue", null));
            System.out.println("== " + query.getString("query") + " (search type " + searchConfig.getAndesSearchType()
                    + ", entity type " + searchConfig.getEntityType() + ", value " + searchConfig.getSearchValue() + ")");
            Set<Integer> found = print(kit.search(query.getString("query"), searchConfig).getResults());
            Set<Integer> expected = new TreeSet<>();
            JSONArray expect = query.optJSONArray("expect");
            for (int j = 0; expect != null && j < expect.length(); j++) {
                expected.add(expect.getInt(j));
            }
            System.out.println("   found photos " + found + ", expected " + expected
                    + (found.containsAll(expected) ? " ok" : " MISSING " + minus(expected, found)));
        }
        // The test batch: the queries go to the kit's query file, the kit searches each through the
        // gallery's search page and writes the results beside it.
        SearchPage.kit = kit;
        Robolectric.setupContentProvider(SearchPage.class, "com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
        File queryFile = new File("/data/data/" + context.getPackageName() + "/files/perfTestQuerys.txt");
        queryFile.getParentFile().mkdirs();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < queries.length(); i++) {
            lines.append(queries.getJSONObject(i).getString("query")).append('\n');
        }
        Files.write(queryFile.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        File results = new File(queryFile.getParentFile(), "search-result");
        deleteAll(results);
        kit.call(request("key_method_test"));
        for (int wait = 0; wait < 100 && (results.list() == null || results.list().length == 0); wait++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        for (File file : results.listFiles() != null ? results.listFiles() : new File[0]) {
            System.out.println("== test batch: " + file.getName());
            System.out.println(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        kit.release();
        plugin.deInit();
        gallery.close();
    }

    private static void deleteAll(File dir) {
        for (File file : dir.listFiles() != null ? dir.listFiles() : new File[0]) {
            file.delete();
        }
    }

    /** The gallery's search page: answers a keyword with the kit's search results. */
    public static class SearchPage extends android.content.ContentProvider {
        static IAndesIxleLor kit;

        @Override
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String keyword = android.net.Uri.parse("search://" + args[0]).getQueryParameter("input");
            return kit.search(keyword, new SearchConfig(0, null, null)).getResults();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Set<Integer> minus(Set<Integer> a, Set<Integer> b) {
        Set<Integer> rest = new TreeSet<>(a);
        rest.removeAll(b);
        return rest;
    }

    private static Bundle request(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("key_method", method);
        return bundle;
    }

    /** Prints each row of the result cursor; answers the gallery ids of all rows. */
    private static Set<Integer> print(Cursor cursor) {
        Set<Integer> ids = new TreeSet<>();
        if (cursor == null) {
            System.out.println("   no cursor");
            return ids;
        }
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder("  ");
            for (int c = 0; c < cursor.getColumnCount(); c++) {
                row.append(' ').append(cursor.getColumnName(c)).append('=').append(cursor.getString(c));
            }
            System.out.println(row);
            String list = cursor.getString(cursor.getColumnIndexOrThrow("gallery_id_list"));
            for (String id : list == null ? new String[0] : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Integer.valueOf(id.trim()));
                }
            }
        }
        cursor.close();
        return ids;
    }

    /** The gallery database with the tables and columns the kit's SQL reads. */
    private void makeGallery() throws Exception {
        gallery = SQLiteDatabase.create(null);
        gallery.execSQL("CREATE TABLE local_media (_id INTEGER PRIMARY KEY, media_id INTEGER, _data TEXT, _display_name TEXT,"
                + " title TEXT, media_type INTEGER, mime_type TEXT, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " country TEXT, province TEXT, city TEXT, district TEXT, street TEXT, address TEXT,"
                + " cshot_id INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, invalid INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0)");
        gallery.execSQL("CREATE TABLE scan_label (_id INTEGER PRIMARY KEY, _data TEXT, scene_id INTEGER, score REAL)");
        gallery.execSQL("CREATE TABLE scan_face (_id INTEGER PRIMARY KEY, _data TEXT, group_id INTEGER, group_name TEXT,"
                + " invalid INTEGER DEFAULT 0, is_recycled INTEGER DEFAULT 0, no_face INTEGER DEFAULT 0, is_chosen INTEGER DEFAULT 0,"
                + " is_default_cover INTEGER DEFAULT 0, best_score REAL DEFAULT 1)");
        gallery.execSQL("CREATE TABLE scan_caption (_id INTEGER PRIMARY KEY, _data TEXT, local_media_table_id INTEGER, caption_content0 TEXT)");
        gallery.execSQL("CREATE TABLE memories_setmap (_id INTEGER PRIMARY KEY, local_media_id INTEGER, memories_id INTEGER)");
        // Full-text OCR table: its content table is ocr_pages_v2_content(docid, c0_data, c1page, c2lang, c3content).
        gallery.execSQL("CREATE VIRTUAL TABLE ocr_pages_v2 USING fts4(_data, page, lang, content)");
        JSONArray media = input.getJSONArray("media");
        for (int i = 0; i < media.length(); i++) {
            JSONObject m = media.getJSONObject(i);
            int id = m.getInt("id");
            String data = m.getString("file");
            JSONObject place = m.optJSONObject("place") != null ? m.getJSONObject("place") : new JSONObject();
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("media_id", m.getInt("mediaId"));
            row.put("_data", data);
            row.put("_display_name", new File(data).getName());
            row.put("title", new File(data).getName().replaceFirst("\\.[^.]*$", ""));
            row.put("media_type", m.optInt("mediaType", 1));
            row.put("mime_type", m.optInt("mediaType", 1) == 3 ? "video/mp4" : "image/jpeg");
            row.put("datetaken", dateTaken(m));
            row.put("bucket_id", m.getJSONObject("album").getInt("id"));
            row.put("bucket_display_name", m.getJSONObject("album").getString("name"));
            for (String level : new String[]{"country", "province", "city", "district", "street"}) {
                row.put(level, place.optString(level, null));
            }
            row.put("address", place.optString("street", null));
            row.put("is_trashed", m.optInt("trashed", 0));
            gallery.insertOrThrow("local_media", null, row);
            for (JSONObject label : list(m, "labels")) {
                gallery.execSQL("INSERT INTO scan_label (_data, scene_id, score) VALUES (?, ?, ?)",
                        new Object[]{data, label.getInt("id"), label.optDouble("score", 1)});
            }
            for (JSONObject person : list(m, "persons")) {
                gallery.execSQL("INSERT INTO scan_face (_data, group_id, group_name) VALUES (?, ?, ?)",
                        new Object[]{data, person.getInt("id"), person.getString("name")});
            }
            for (JSONObject memories : list(m, "memories")) {
                gallery.execSQL("INSERT INTO memories_setmap (local_media_id, memories_id) VALUES (?, ?)",
                        new Object[]{id, memories.getInt("id")});
            }
            if (m.has("caption")) {
                gallery.execSQL("INSERT INTO scan_caption (_data, local_media_table_id, caption_content0) VALUES (?, ?, ?)",
                        new Object[]{data, id, m.getString("caption")});
            }
            if (m.has("ocr")) {
                gallery.execSQL("INSERT INTO ocr_pages_v2 (_data, page, lang, content) VALUES (?, 0, 'zh', ?)",
                        new Object[]{data, m.getString("ocr")});
            }
        }
    }

    private static long dateTaken(JSONObject m) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.getString("date")).getTime();
    }

    private static List<JSONObject> list(JSONObject m, String key) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = m.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    /** The host's callback channel: the kit's SQL on the gallery database and its completion requests. */
    private Bundle answer(Bundle request) {
        Bundle reply = new Bundle();
        switch (String.valueOf(request.getString("key_method"))) {
            case "key_method_execute_sql":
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
            case "key_method_complete_query":
                reply.putParcelableArrayList("param_complete_result",
                        complete(request.getString("param_complete_query"), request.getInt("param_complete_type")));
                return reply;
            default:
                return null;
        }
    }

    /**
     * Completes a query within one category (3 location, 4 label, 5 person, 6 album, 7 memories)
     * from the names in the gallery: a name the query holds, or one that starts with the query.
     */
    private ArrayList<QueryCompletionEntry> complete(String query, int category) {
        ArrayList<QueryCompletionEntry> entries = new ArrayList<>();
        String[][] names;
        int entityType;
        switch (category) {
            case 3:
                names = column("SELECT DISTINCT city, city FROM local_media WHERE city IS NOT NULL");
                entityType = 1024;
                break;
            case 4:
                names = pairs(input.optJSONObject("labelNames"));
                entityType = 4096;
                break;
            case 5:
                names = column("SELECT DISTINCT group_name, group_id FROM scan_face");
                entityType = 144;
                break;
            case 6:
                names = column("SELECT DISTINCT bucket_display_name, bucket_id FROM local_media");
                entityType = 16;
                break;
            case 7:
                names = pairs(input.optJSONObject("memoriesNames"));
                entityType = 160;
                break;
            default:
                return entries;
        }
        for (String[] name : names) {
            if (query.contains(name[0]) || name[0].startsWith(query)) {
                entries.add(new QueryCompletionEntry(entityType, name[0], name[1], query));
            }
        }
        return entries;
    }

    private String[][] column(String sql) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = gallery.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return rows.toArray(new String[0][]);
    }

    /** {"id": "name"} as (name, id) pairs. */
    private static String[][] pairs(JSONObject idToName) {
        List<String[]> rows = new ArrayList<>();
        for (String id : idToName == null ? new ArrayList<String>() : toList(idToName.names())) {
            rows.add(new String[]{idToName.optString(id), id});
        }
        return rows.toArray(new String[0][]);
    }

    private static List<String> toList(JSONArray array) {
        List<String> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optString(i));
        }
        return items;
    }

    /** The SQLite ability: the gallery database and how each entity type is found in it. */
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
            for (int type : new int[]{5, 7, 9, 11}) {
                map.put(type, onMedia(type, "datetaken"));
            }
            map.put(16, onMedia(16, "bucket_id"));
            map.put(32, onMedia(32, "media_type"));
            map.put(256, onMedia(256, "address"));
            map.put(512, onMedia(512, "country"));
            map.put(768, onMedia(768, "province"));
            map.put(1024, onMedia(1024, "city"));
            map.put(1280, onMedia(1280, "district"));
            map.put(1536, onMedia(1536, "street"));
            map.put(131072, onMedia(131072, "_display_name"));
            map.put(144, new AndesSQLiteFieldInfo(144, "scan_face", "group_id", null, false, "_data", "_data", null));
            map.put(160, new AndesSQLiteFieldInfo(160, "memories_setmap", "memories_id", null, false, "local_media_id", "_id", null));
            map.put(4096, new AndesSQLiteFieldInfo(4096, "scan_label", "scene_id", null, false, "_data", "_data", null));
            map.put(65536, new AndesSQLiteFieldInfo(65536, "ocr_pages_v2", "content", null, false, "_data", "_data", null));
            return map;
        }

        private AndesSQLiteFieldInfo onMedia(int type, String column) {
            return new AndesSQLiteFieldInfo(type, "local_media", column, null, true, "", "", null);
        }

        @Override
        public Cursor queryBySqlString(String sql) {
            return gallery.rawQuery(sql, null);
        }
    }

    /** The host's models: caption, multimodal, OCR embedding and anti-spam, over the gallery's texts. */
    private void registerModels(IAndesIxleLor kit) throws Exception {
        Map<Long, String> captions = new LinkedHashMap<>();
        Map<Long, String> content = new LinkedHashMap<>();
        Map<Long, String> ocr = new LinkedHashMap<>();
        JSONObject labelNames = input.optJSONObject("labelNames");
        JSONArray media = input.getJSONArray("media");
        for (int i = 0; i < media.length(); i++) {
            JSONObject m = media.getJSONObject(i);
            long id = m.getInt("id");
            StringBuilder text = new StringBuilder(m.optString("caption"));
            for (JSONObject label : list(m, "labels")) {
                text.append(' ').append(labelNames != null ? labelNames.optString(String.valueOf(label.getInt("id"))) : "");
            }
            captions.put(id, m.optString("caption"));
            content.put(id, text.toString());
            ocr.put(id, m.optString("ocr"));
        }
        float threshold = (float) input.optDouble("modelThreshold", 0.6);
        kit.registerAbility(new ModelAbilityStandIn(1, captions, 100000000L, threshold));
        kit.registerAbility(new ModelAbilityStandIn(2, content, 0L, threshold));
        kit.registerAbility(new ModelAbilityStandIn(3, ocr, 0L, threshold));
        kit.registerAbility(ModelAbilityStandIn.antiSpam(toList(input.optJSONArray("blockedWords"))));
    }

    /** The media rows as the host sends them with method_keyword_change. */
    private ArrayList<AndesMediaDataEntry> mediaEntries() throws Exception {
        ArrayList<AndesMediaDataEntry> entries = new ArrayList<>();
        JSONObject labelNames = input.optJSONObject("labelNames");
        JSONArray media = input.getJSONArray("media");
        for (int i = 0; i < media.length(); i++) {
            JSONObject m = media.getJSONObject(i);
            AndesMediaDataEntry e = new AndesMediaDataEntry();
            e.galleryId = m.getInt("id");
            e.mediaId = m.getInt("mediaId");
            e.mediaType = m.optInt("mediaType", 1);
            e.data = m.getString("file");
            e.displayName = new File(e.data).getName();
            e.mimeType = e.mediaType == 3 ? "video/mp4" : "image/jpeg";
            e.datetaken = dateTaken(m);
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(e.datetaken);
            e.year = String.format("%04d", day.get(Calendar.YEAR));
            e.month = e.year + String.format("%02d", day.get(Calendar.MONTH) + 1);
            e.day = e.month + String.format("%02d", day.get(Calendar.DAY_OF_MONTH));
            e.bucketId = String.valueOf(m.getJSONObject("album").getInt("id"));
            e.bucketDisplayName = m.getJSONObject("album").getString("name");
            JSONObject place = m.optJSONObject("place");
            if (place != null) {
                e.country = place.optString("country", null);
                e.province = place.optString("province", null);
                e.city = place.optString("city", null);
                e.district = place.optString("district", null);
                e.street = place.optString("street", null);
                e.address = e.street;
            }
            e.personId = new ArrayList<>();
            e.personName = new ArrayList<>();
            for (JSONObject person : list(m, "persons")) {
                e.personId.add(String.valueOf(person.getInt("id")));
                e.personName.add(person.getString("name"));
            }
            e.labelId = new ArrayList<>();
            e.label = new ArrayList<>();
            for (JSONObject label : list(m, "labels")) {
                e.labelId.add(String.valueOf(label.getInt("id")));
                e.label.add(labelNames != null ? labelNames.optString(String.valueOf(label.getInt("id"))) : "");
            }
            e.memoriesId = new ArrayList<>();
            e.memoriesName = new ArrayList<>();
            for (JSONObject memories : list(m, "memories")) {
                e.memoriesId.add(String.valueOf(memories.getInt("id")));
                e.memoriesName.add(input.getJSONObject("memoriesNames").getString(String.valueOf(memories.getInt("id"))));
            }
            e.ocr = m.has("ocr") ? new ArrayList<>(List.of(m.getString("ocr"))) : new ArrayList<>();
            e.cShotId = 0;
            e.isTrashed = m.optInt("trashed", 0);
            e.invalid = 0;
            e.isFavorite = 0;
            entries.add(e);
        }
        return entries;
    }

    /** The keyword lookup collections the host keeps for its gallery. */
    private AndesKeywordCacheEntry keywordCache() throws Exception {
        AndesKeywordCacheEntry cache = new AndesKeywordCacheEntry();
        ConcurrentHashMap<Integer, HashSet<Integer>> labelsOfMedia = new ConcurrentHashMap<>();
        Set<Integer> years = new TreeSet<>();
        Set<Integer> months = new TreeSet<>();
        Map<Integer, String> persons = new HashMap<>();
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        Map<Integer, String> bucketNames = new HashMap<>();
        List<String[]> addresses = new ArrayList<>();
        ArrayList<AndesMediaDataEntry> entries = mediaEntries();
        for (AndesMediaDataEntry e : entries) {
            HashSet<Integer> labels = new HashSet<>();
            e.labelId.forEach(id -> labels.add(Integer.valueOf(id)));
            labelsOfMedia.put(e.galleryId, labels);
            years.add(Integer.valueOf(e.year));
            months.add(Integer.valueOf(e.month.substring(4)));
            for (int i = 0; i < e.personId.size(); i++) {
                persons.put(Integer.valueOf(e.personId.get(i)), e.personName.get(i));
            }
            buckets.computeIfAbsent(Integer.valueOf(e.bucketId), k -> new ArrayList<>()).add(e.galleryId);
            bucketNames.put(Integer.valueOf(e.bucketId), e.bucketDisplayName);
            if (e.city != null) {
                addresses.add(new String[]{null, e.country, e.province, e.city, e.district, e.street});
            }
        }
        cache.setMediaIdToLabelIdsMap(labelsOfMedia);
        cache.setYearList(new ArrayList<>(years));
        cache.setMonthList(new ArrayList<>(months));
        cache.setPersonKeywordMap(persons);
        cache.setAddressSet(addresses);
        Map<Integer, List<String>> labelNames = new HashMap<>();
        JSONObject names = input.optJSONObject("labelNames");
        for (String id : toList(names != null ? names.names() : null)) {
            labelNames.put(Integer.valueOf(id), List.of(names.getString(id)));
        }
        cache.setLabelIdToNameMap(labelNames);
        CopyOnWriteArrayList<AndesAlbumEntry> albums = new CopyOnWriteArrayList<>();
        for (Map.Entry<Integer, List<Integer>> bucket : buckets.entrySet()) {
            albums.add(new AndesAlbumEntry(0, bucketNames.get(bucket.getKey()), List.of(bucket.getKey()), new ArrayList<>()));
        }
        cache.setAlbumEntrySet(albums);
        CopyOnWriteArrayList<AndesMemoriesAlbumEntry> memories = new CopyOnWriteArrayList<>();
        JSONObject memoriesNames = input.optJSONObject("memoriesNames");
        for (String id : toList(memoriesNames != null ? memoriesNames.names() : null)) {
            memories.add(new AndesMemoriesAlbumEntry(Integer.parseInt(id), memoriesNames.getString(id)));
        }
        cache.setMemoriesAlbumSet(memories);
        cache.setKeywordCacheLoaded(true);
        return cache;
    }

    /** Custom dictionaries as the host sends them: one map of dictionary name to words. */
    private ArrayList<HashMap<String, HashSet<String>>> customDict() throws Exception {
        HashMap<String, HashSet<String>> dicts = new HashMap<>();
        JSONObject custom = input.optJSONObject("customDict");
        for (String name : toList(custom != null ? custom.names() : null)) {
            dicts.put(name, new HashSet<>(toList(custom.getJSONArray(name))));
        }
        return new ArrayList<>(List.of(dicts));
    }

    /**
     * The host's manifest declares the FileProvider through which the kit hands its dictionary
     * files to the search service; Robolectric reads no provider paths, so they are set here and
     * the provider is registered with them.
     */
    private static void serveDictFolder(Context context) throws Exception {
        String authority = context.getPackageName() + ".custom.DictProvider";
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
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
        @SuppressWarnings("unchecked")
        HashMap<String, Object> strategies = (HashMap<String, Object>) cache.get(null);
        strategies.put(authority, strategy);
    }
}
