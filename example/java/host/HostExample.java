/*
 * Drives the search kit plug-in end to end inside a Robolectric test, from a JSON input file. run
 * reads the input, builds an in-memory gallery database and the media list from it, then creates
 * the plug-in, binds the callback channel and abilities that answer from that database, and pushes
 * config, log level, keyword data, a keyword cache and custom dictionaries. After a fixed wait it
 * runs each query, collects the gallery ids from the result cursor's gallery_id_list column and
 * compares them with the query's expected ids. It then runs the file-based test batch through the
 * SearchPage provider. The fields input, gallery, media and captions are shared, so makeGallery
 * must fill them before complete, registerModels and keywordCache read them.
 */
package host;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, and no more: a gallery app that loads the search kit plug-in, hands it its
 * gallery database, model abilities, media and keywords, and runs the searches of an input file,
 * printing each result cursor. Run it with
 * mvn test -Dtest=HostExample -Dexample.input=example/input.json -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * In-memory SQLite database, since create is given no path; it holds the gallery tables that
     * makeGallery fills and that both the callback channel and GalleryDb query, and run closes it
     * last.
     */
    private final SQLiteDatabase gallery = SQLiteDatabase.create(null);
    /**
     * One entry per input media item, in input order, filled by makeGallery and read by complete,
     * registerModels, keywordCache and the keyword-change request.
     */
    private final List<AndesMediaDataEntry> media = new ArrayList<>();
    /**
     * Caption text by gallery id; makeGallery puts one entry for every media item, an empty string
     * when the item has none.
     */
    private final Map<Long, String> captions = new LinkedHashMap<>();
    /**
     * Set first in run; makeGallery, registerModels and the query loop all read it, so nothing
     * that uses it may run before the file is parsed.
     */
    private JSONObject input;

    @Test
    public void run() throws Exception {
        // The input path comes from the example.input system property, falling back to
        // example/input.json; the bytes are decoded as UTF-8 so non-Latin queries and captions
        // survive.
        input = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("example.input", "example/input.json"))), StandardCharsets.UTF_8));
        // The device's search service; the application context serves as host and plug-in context.
        Robolectric.setupContentProvider(DmpServiceProvider.class, "com.oplus.dmp.server");
        Context context = RuntimeEnvironment.getApplication();
        // The dictionary FileProvider is registered before the plug-in is created and started.
        serveDictFolder(context);
        // The gallery and media list must exist before the stub and abilities are bound, because
        // their answers are built from them.
        makeGallery();

        AndesKitPlugin plugin = new AndesKitPlugin();
        plugin.exchangeVersion("1.0.0", 1000000);
        plugin.init(context, context, () -> System.out.println("plug-in ready"));
        IAndesIxleLor kit = plugin.getInstance(IAndesIxleLor.class);
        // Binds the callback channel: the kit's SQL runs on the gallery database and its
        // completion requests go to complete, which reads the media list.
        kit.bindStub(answer(gallery, this::complete));
        // ON_MEDIA tells the SQLite ability which local_media column holds each entity type.
        kit.registerAbility(new GalleryDb(gallery, ON_MEDIA));
        registerModels(kit);
        // Blocks until the kit's init has returned on its own thread, so every request below
        // reaches a started kit.
        start(kit, context);

        // Turns on three features and sets the language, which defaults to "zh" when the input
        // names none.
        Bundle config = request("method_config_change");
        config.putBoolean("param_config_andes_enable", true);
        config.putBoolean("param_config_indexsearch_enable", true);
        config.putBoolean("param_config_sqlite_enable", true);
        config.putString("param_config_language", input.optString("language", "zh"));
        kit.onDataChange(config);
        Bundle logLevel = request("method_log_level_change");
        // The log level defaults to 4 when the input has no logLevel.
        logLevel.putInt("param_log_level", input.optInt("logLevel", 4));
        kit.onDataChange(logLevel);
        kit.call(request("method_media_data_observer"));
        Bundle change = request("method_keyword_change");
        // The whole media list is sent as one keyword-data list, copied into a fresh ArrayList for
        // the bundle.
        change.putParcelableArrayList("param_keyword_data", new ArrayList<>(media));
        change.putInt("param_keyword_operation", 3);
        kit.onDataChange(change);
        // Registers the keyword cache built from the same media list, as a one-element list.
        kit.registerSearchEntry(List.of(keywordCache()));
        // The same custom dictionaries are sent once through each of the two methods, with a fresh
        // map built on each pass.
        for (String method : new String[]{"key_method_add_custom_dict", "key_method_dmp_stemming"}) {
            HashMap<String, HashSet<String>> dicts = new HashMap<>();
            JSONObject custom = input.optJSONObject("customDict");
            // With no customDict object, or one with no names (org.json returns null names then),
            // strings yields an empty list and an empty map is still sent; each name present must
            // map to a JSON array, or getJSONArray throws.
            for (String name : strings(custom != null ? custom.names() : null)) {
                dicts.put(name, new HashSet<>(strings(custom.getJSONArray(name))));
            }
            kit.call(customDict(method, dicts));
        }
        // The kit indexes the media in the background; a gallery searches whenever the user asks.
        Thread.sleep(input.optLong("syncWaitMillis", 3000));

        // queries is required: getJSONArray throws when it is missing.
        JSONArray queries = input.getJSONArray("queries");
        for (int i = 0; i < queries.length(); i++) {
            JSONObject query = queries.getJSONObject(i);
            // searchType defaults to 0, and entityType and searchValue become null when absent, so
            // an omitted entity type is not sent as 0.
            SearchConfig searchConfig = new SearchConfig(query.optInt("searchType", 0),
                    query.has("entityType") ? query.getInt("entityType") : null, query.optString("searchValue", null));
            System.out.println("== " + query.getString("query") + " (search type " + searchConfig.getAndesSearchType()
                    + ", entity type " + searchConfig.getEntityType() + ", value " + searchConfig.getSearchValue() + ")");
            // print consumes and closes the result cursor and returns the sorted gallery ids from
            // all its rows.
            Set<Integer> found = print(kit.search(query.getString("query"), searchConfig).getResults());
            Set<Integer> expected = new TreeSet<>();
            // Expected ids go through optString, so both "3" and 3 in the input parse to the
            // integer 3.
            for (String id : strings(query.optJSONArray("expect"))) {
                expected.add(Integer.valueOf(id));
            }
            // For example found [1, 2] against expected [2, 3] prints missing [3] and not expected
            // [1]; only equal sets print ok.
            System.out.println("   found photos " + found + ", expected " + expected + (found.equals(expected) ? " ok"
                    : ", missing " + minus(expected, found) + ", not expected " + minus(found, expected)));
        }
        // The batch runs after the single queries, and the kit is released before the plug-in is
        // de-initialised and before the database it reads is closed.
        testBatch(kit, context, queries);
        kit.release();
        plugin.deInit();
        gallery.close();
    }

    /** Starts the kit, which opens its own database while it starts: Android allows that off the main thread only. */
    public static void start(IAndesIxleLor kit, Context context) throws InterruptedException {
        // Exceptions thrown by init stay on the worker thread; join only waits for it to finish.
        Thread start = new Thread(() -> kit.init(context.getPackageName(), 1, new Bundle()));
        start.start();
        start.join();
    }

    /** A request to the kit: a bundle naming its method. */
    public static Bundle request(String method) {
        // Every kit request names its method under key_method; callers add the parameters.
        Bundle bundle = new Bundle();
        bundle.putString("key_method", method);
        return bundle;
    }

    /** The request that adds custom dictionaries (dictionary name to its words) through the given method. */
    public static Bundle customDict(String method, HashMap<String, HashSet<String>> dicts) {
        Bundle bundle = request(method);
        // The single map is wrapped in a one-element ArrayList so the whole value is Serializable.
        bundle.putSerializable("param_add_custom_dict", new ArrayList<>(List.of(dicts)));
        return bundle;
    }

    /**
     * Null-tolerant: a missing array yields an empty list, and optString turns non-string items
     * such as numbers into their text.
     */
    private static List<String> strings(JSONArray array) {
        List<String> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optString(i));
        }
        return items;
    }

    /**
     * Copies a before removing, so neither argument changes; the TreeSet keeps the difference
     * sorted.
     */
    private static Set<Integer> minus(Set<Integer> a, Set<Integer> b) {
        Set<Integer> rest = new TreeSet<>(a);
        rest.removeAll(b);
        return rest;
    }

    /** Prints each row of the result cursor; answers the gallery ids of all rows. */
    private static Set<Integer> print(Cursor cursor) {
        // A TreeSet, so ids from several rows merge without duplicates and print in ascending
        // order.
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
            // Every result row must have a gallery_id_list column or getColumnIndexOrThrow throws;
            // a value such as "3, 5" adds 3 and 5 after trimming, and a null or empty list adds
            // nothing.
            String list = cursor.getString(cursor.getColumnIndexOrThrow("gallery_id_list"));
            for (String id : list == null || list.isEmpty() ? new String[0] : list.split(",")) {
                ids.add(Integer.valueOf(id.trim()));
            }
        }
        // The cursor is closed only when every row printed; an exception while reading leaves it
        // open.
        cursor.close();
        return ids;
    }

    /**
     * Reads the input's media (fields named as in AndesMediaDataEntry, datetaken as
     * "yyyy-MM-dd HH:mm", plus a caption) into the gallery database, with the tables and columns
     * the kit's SQL reads.
     */
    private void makeGallery() throws Exception {
        // Tables come first because the loop below inserts into every one of them.
        createTables(gallery);
        JSONArray items = input.getJSONArray("media");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            AndesMediaDataEntry e = new AndesMediaDataEntry();
            // These defaults are set before the input keys are read, so an input item can override
            // any of them.
            e.mediaType = 1;
            e.mimeType = "image/jpeg";
            e.cShotId = 0;
            e.isTrashed = 0;
            e.invalid = 0;
            e.isFavorite = 0;
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // caption has no field and is kept apart; any other key must name a public
                // AndesMediaDataEntry field, or getField throws NoSuchFieldException.
                Field field = key.equals("caption") ? null : AndesMediaDataEntry.class.getField(key);
                if (field != null) {
                    // datetaken is parsed in the default time zone into epoch milliseconds, list
                    // fields receive an ArrayList of the array's strings, and every other value is
                    // set as parsed, so its JSON type must suit the field.
                    field.set(e, key.equals("datetaken") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.getString(key)).getTime()
                            : field.getType() == List.class ? new ArrayList<>(strings(item.getJSONArray(key))) : item.get(key));
                }
            }
            // A yyyyMMdd string gives year as its first four characters, month as its first six
            // (year and month together) and day as all eight.
            String date = new SimpleDateFormat("yyyyMMdd").format(e.datetaken);
            e.year = date.substring(0, 4);
            e.month = date.substring(0, 6);
            e.day = date;
            // The display name is the last path segment of data, so data must be present.
            e.displayName = new File(e.data).getName();
            media.add(e);
            captions.put((long) e.galleryId, item.optString("caption"));
            // title is the display name without its last extension: "a.b.jpg" becomes "a.b".
            gallery.execSQL("INSERT INTO local_media (_id, media_id, _data, _display_name, title, media_type, datetaken, bucket_id,"
                    + " bucket_display_name, country, province, city, district, street, address, is_trashed)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{e.galleryId, e.mediaId, e.data,
                    e.displayName, e.displayName.replaceFirst("\\.[^.]*$", ""), e.mediaType, e.datetaken, e.bucketId,
                    e.bucketDisplayName, e.country, e.province, e.city, e.district, e.street, e.address, e.isTrashed});
            // Each label gets one scan_label row keyed by the file path, with score 1.
            for (String label : list(e.labelId)) {
                gallery.execSQL("INSERT INTO scan_label VALUES (?, ?, 1)", new Object[]{e.data, label});
            }
            // personId and personName are read as parallel lists, so personName needs an entry for
            // each person id.
            for (int p = 0; p < list(e.personId).size(); p++) {
                gallery.execSQL("INSERT INTO scan_face (_data, group_id, group_name) VALUES (?, ?, ?)",
                        new Object[]{e.data, e.personId.get(p), e.personName.get(p)});
            }
            for (String memories : list(e.memoriesId)) {
                // Rows are keyed by the gallery id, which is also local_media._id.
                gallery.execSQL("INSERT INTO memories_setmap VALUES (?, ?)", new Object[]{e.galleryId, memories});
            }
            // Every item gets a caption row, with empty text when the input has no caption.
            gallery.execSQL("INSERT INTO scan_caption VALUES (?, ?, ?)", new Object[]{e.data, e.galleryId, item.optString("caption")});
            for (String text : list(e.ocr)) {
                // Each OCR text becomes its own row on page 0 with language 'zh'.
                gallery.execSQL("INSERT INTO ocr_pages_v2 VALUES (?, 0, 'zh', ?)", new Object[]{e.data, text});
            }
        }
    }

    /** The gallery database's tables, with the columns the kit's SQL reads. */
    public static void createTables(SQLiteDatabase gallery) {
        // makeGallery inserts no cshot_id or invalid values, so those columns hold their default
        // 0.
        gallery.execSQL("CREATE TABLE local_media (_id INTEGER PRIMARY KEY, media_id INTEGER, _data TEXT, _display_name TEXT,"
                + " title TEXT, media_type INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " country TEXT, province TEXT, city TEXT, district TEXT, street TEXT, address TEXT,"
                + " cshot_id INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, invalid INTEGER DEFAULT 0)");
        gallery.execSQL("CREATE TABLE scan_label (_data TEXT, scene_id INTEGER, score REAL)");
        gallery.execSQL("CREATE TABLE scan_face (_id INTEGER PRIMARY KEY, _data TEXT, group_id INTEGER, group_name TEXT,"
                + " invalid INTEGER DEFAULT 0, is_recycled INTEGER DEFAULT 0, no_face INTEGER DEFAULT 0,"
                + " is_chosen INTEGER DEFAULT 0, is_default_cover INTEGER DEFAULT 0, best_score REAL DEFAULT 1)");
        gallery.execSQL("CREATE TABLE scan_caption (_data TEXT, local_media_table_id INTEGER, caption_content0 TEXT)");
        gallery.execSQL("CREATE TABLE memories_setmap (local_media_id INTEGER, memories_id INTEGER)");
        // Full-text OCR table; its content table is ocr_pages_v2_content(docid, c0_data, c1page, c2lang, c3content).
        gallery.execSQL("CREATE VIRTUAL TABLE ocr_pages_v2 USING fts4(_data, page, lang, content)");
    }

    /**
     * Turns a null list into an empty one so loops over optional fields need no null check.
     */
    private static List<String> list(List<String> items) {
        return items != null ? items : new ArrayList<>();
    }

    /** How the host completes a query within one category. */
    public interface Completion {
        ArrayList<QueryCompletionEntry> complete(String query, int category);
    }

    /**
     * The host's callback channel: the kit's SQL on the gallery database, and its completion
     * requests, which the given completion answers.
     */
    public static IAndesIxleLor.IStub answer(SQLiteDatabase gallery, Completion completion) {
        // The returned lambda is the stub; String.valueOf makes a missing method name the text
        // "null", which falls to the default case instead of failing.
        return request -> {
            Bundle reply = new Bundle();
            switch (String.valueOf(request.getString("key_method"))) {
                case "key_method_execute_sql":
                    ArrayList<ContentValues> rows = new ArrayList<>();
                    // The kit's SQL runs unchanged with no bind arguments; try-with-resources
                    // closes the cursor after each row is copied into ContentValues.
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
                            completion.complete(request.getString("param_complete_query"), request.getInt("param_complete_type")));
                    return reply;
                default:
                    // Any other method gets a null reply.
                    return null;
            }
        };
    }

    /**
     * Completes a query within one category (3 city, 4 label, 5 person, 6 album, 7 memories) from
     * the gallery's names: a name the query holds, or one that starts with the query.
     */
    private ArrayList<QueryCompletionEntry> complete(String query, int category) {
        ArrayList<QueryCompletionEntry> entries = new ArrayList<>();
        // Indexed by category: for example category 5 (person) maps to 144, the type GalleryDb
        // places in scan_face.group_id; categories below 3 map to 0.
        int[] entityTypes = {0, 0, 0, 1024, 4096, 144, 16, 160};
        // Name to value; a name seen on several media keeps its first position but the value from
        // the last one.
        Map<String, String> names = new LinkedHashMap<>();
        for (AndesMediaDataEntry e : media) {
            // keys and values are parallel lists: a city is its own value, labels pair with label
            // ids, person names with person ids, an album name with its bucket id, memories names
            // with memories ids; any other category gets null keys, so no names and an empty
            // result.
            List<String> keys = category == 3 ? Collections.singletonList(e.city) : category == 4 ? e.label
                    : category == 5 ? e.personName : category == 6 ? List.of(e.bucketDisplayName) : category == 7 ? e.memoriesName : null;
            List<String> values = category == 3 ? keys : category == 4 ? e.labelId
                    : category == 5 ? e.personId : category == 6 ? List.of(e.bucketId) : e.memoriesId;
            for (int i = 0; i < list(keys).size(); i++) {
                if (keys.get(i) != null) {
                    names.put(keys.get(i), values.get(i));
                }
            }
        }
        for (Map.Entry<String, String> name : names.entrySet()) {
            // A name matches when the query contains it or begins it: for query "beach photos" or
            // "bea", the label "beach" matches.
            if (query.contains(name.getKey()) || name.getKey().startsWith(query)) {
                entries.add(new QueryCompletionEntry(entityTypes[category], name.getKey(), name.getValue(), query));
            }
        }
        return entries;
    }

    /** Entity types found in the gallery's local_media table, with their columns. */
    private static final Object[][] ON_MEDIA = {{5, "datetaken"}, {7, "datetaken"}, {9, "datetaken"}, {11, "datetaken"},
            {16, "bucket_id"}, {32, "media_type"}, {256, "address"}, {512, "country"}, {768, "province"}, {1024, "city"},
            {1280, "district"}, {1536, "street"}, {131072, "_display_name"}};

    /**
     * The SQLite ability: the gallery database and where each entity type is found in it, those
     * of local_media given as {entity type, column} pairs.
     */
    public static final class GalleryDb implements IAndesSqliteAbility {
        /**
         * The gallery database the ability queries; GalleryDb does not close it.
         */
        private final SQLiteDatabase gallery;
        /**
         * Rows of {entity type, column}; field[0] must be an Integer and field[1] a String, or the
         * casts in getFieldInfoMap fail.
         */
        private final Object[][] onMedia;

        public GalleryDb(SQLiteDatabase gallery, Object[][] onMedia) {
            this.gallery = gallery;
            this.onMedia = onMedia;
        }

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
            // The local_media types come from onMedia with true and empty column strings; the four
            // types stored in other tables are added with false and a column pair, such as
            // local_media_id and _id for memories_setmap, which matches how makeGallery links
            // those rows.
            Map<Integer, AndesSQLiteFieldInfo> map = new LinkedHashMap<>();
            for (Object[] field : onMedia) {
                map.put((Integer) field[0], new AndesSQLiteFieldInfo((Integer) field[0], "local_media", (String) field[1], null, true, "", "", null));
            }
            map.put(144, new AndesSQLiteFieldInfo(144, "scan_face", "group_id", null, false, "_data", "_data", null));
            map.put(160, new AndesSQLiteFieldInfo(160, "memories_setmap", "memories_id", null, false, "local_media_id", "_id", null));
            map.put(4096, new AndesSQLiteFieldInfo(4096, "scan_label", "scene_id", null, false, "_data", "_data", null));
            map.put(65536, new AndesSQLiteFieldInfo(65536, "ocr_pages_v2", "content", null, false, "_data", "_data", null));
            return map;
        }

        @Override
        public Cursor queryBySqlString(String sql) {
            // Runs the given SQL without arguments; the caller owns and must close the returned
            // cursor.
            return gallery.rawQuery(sql, null);
        }
    }

    /** The host's models (caption, multimodal, OCR embedding, anti-spam) over the gallery's texts. */
    private void registerModels(IAndesIxleLor kit) {
        // Built per gallery id in media order: content joins caption and labels, ocr joins the OCR
        // texts.
        Map<Long, String> content = new LinkedHashMap<>();
        Map<Long, String> ocr = new LinkedHashMap<>();
        for (AndesMediaDataEntry e : media) {
            // A caption "sunset" with labels sea and sky gives "sunset sea sky"; an empty caption
            // leaves a leading space.
            content.put((long) e.galleryId, captions.get((long) e.galleryId) + " " + String.join(" ", list(e.label)));
            ocr.put((long) e.galleryId, String.join(" ", list(e.ocr)));
        }
        // One threshold, 0.6 unless the input sets modelThreshold, is shared by all three text
        // models.
        float threshold = (float) input.optDouble("modelThreshold", 0.6);
        kit.registerAbility(new ModelAbilityStandIn(1, captions, 100000000L, threshold));
        kit.registerAbility(new ModelAbilityStandIn(2, content, 0L, threshold));
        kit.registerAbility(new ModelAbilityStandIn(3, ocr, 0L, threshold));
        // Without blockedWords the anti-spam ability gets an empty word list.
        kit.registerAbility(ModelAbilityStandIn.antiSpam(strings(input.optJSONArray("blockedWords"))));
    }

    /** The keyword lookup collections the host keeps for its gallery. */
    private AndesKeywordCacheEntry keywordCache() {
        // Label ids by media id; each media entry starts with an empty set even when it has no
        // labels.
        ConcurrentHashMap<Integer, HashSet<Integer>> labelsOfMedia = new ConcurrentHashMap<>();
        Set<Integer> years = new TreeSet<>();
        Set<Integer> months = new TreeSet<>();
        Map<Integer, String> persons = new HashMap<>();
        Map<Integer, List<String>> labels = new HashMap<>();
        Map<String, AndesAlbumEntry> albums = new LinkedHashMap<>();
        Map<Integer, AndesMemoriesAlbumEntry> memories = new LinkedHashMap<>();
        List<String[]> addresses = new ArrayList<>();
        for (AndesMediaDataEntry e : media) {
            labelsOfMedia.put(e.mediaId, new HashSet<>());
            for (int i = 0; i < list(e.labelId).size(); i++) {
                // Label and person ids must be numeric text, or Integer.valueOf throws
                // NumberFormatException.
                labelsOfMedia.get(e.mediaId).add(Integer.valueOf(e.labelId.get(i)));
                // Each label id maps to a one-element list of its name; a later media entry with
                // the same id replaces it.
                labels.put(Integer.valueOf(e.labelId.get(i)), List.of(e.label.get(i)));
            }
            years.add(Integer.valueOf(e.year));
            // Keeps only the two month digits after the year, so 05 becomes 5; TreeSets keep years
            // and months sorted and distinct.
            months.add(Integer.valueOf(e.month.substring(4)));
            for (int i = 0; i < list(e.personId).size(); i++) {
                persons.put(Integer.valueOf(e.personId.get(i)), e.personName.get(i));
            }
            // One album per bucket id: the first media entry in each bucket supplies the album's
            // name.
            albums.computeIfAbsent(e.bucketId, id -> new AndesAlbumEntry(0, e.bucketDisplayName,
                    List.of(Integer.valueOf(id)), new ArrayList<>()));
            for (int i = 0; i < list(e.memoriesId).size(); i++) {
                memories.put(Integer.valueOf(e.memoriesId.get(i)),
                        new AndesMemoriesAlbumEntry(Integer.parseInt(e.memoriesId.get(i)), e.memoriesName.get(i)));
            }
            // One address row per media entry with an empty first slot, so duplicates are kept.
            addresses.add(new String[]{null, e.country, e.province, e.city, e.district, e.street});
        }
        AndesKeywordCacheEntry cache = new AndesKeywordCacheEntry();
        cache.setMediaIdToLabelIdsMap(labelsOfMedia);
        cache.setYearList(new ArrayList<>(years));
        cache.setMonthList(new ArrayList<>(months));
        cache.setPersonKeywordMap(persons);
        cache.setLabelIdToNameMap(labels);
        cache.setAddressSet(addresses);
        cache.setAlbumEntrySet(new CopyOnWriteArrayList<>(albums.values()));
        cache.setMemoriesAlbumSet(new CopyOnWriteArrayList<>(memories.values()));
        cache.setKeywordCacheLoaded(true);
        return cache;
    }

    /**
     * The test batch: the queries go to the kit's query file, which it reads from the host's files
     * folder as a device names it; the kit searches each through the gallery's search page and
     * writes the results beside it.
     */
    private static void testBatch(IAndesIxleLor kit, Context context, JSONArray queries) throws Exception {
        // The provider is registered before the batch starts, so the kit can query it during the
        // batch.
        SearchPage.serve(kit);
        File queryFile = new File("/data/data/" + context.getPackageName() + "/files/perfTestQuerys.txt");
        // If the files folder can neither be found nor made, the batch is skipped with a message.
        if (!queryFile.getParentFile().isDirectory() && !queryFile.getParentFile().mkdirs()) {
            System.out.println("== test batch: cannot write " + queryFile);
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < queries.length(); i++) {
            lines.append(queries.getJSONObject(i).getString("query")).append('\n');
        }
        Files.write(queryFile.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        File results = new File(queryFile.getParentFile(), "search-result");
        // Earlier result files are removed so the wait below reacts only to this run's output.
        for (File file : results.listFiles() != null ? results.listFiles() : new File[0]) {
            file.delete();
        }
        kit.call(request("key_method_test"));
        // Polls every 100 ms, at most 100 times (about 10 seconds), until the results folder has
        // any entry.
        for (int wait = 0; wait < 100 && (results.list() == null || results.list().length == 0); wait++) {
            Thread.sleep(100);
        }
        // An extra half second after the first file appears, so files still being written can
        // finish.
        Thread.sleep(500);
        for (File file : results.listFiles() != null ? results.listFiles() : new File[0]) {
            System.out.println("== test batch: " + file.getName());
            System.out.println(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    /** The gallery's search page: answers a keyword with the kit's search results. */
    public static class SearchPage extends ContentProvider {
        /**
         * Static because the provider instance is created by the framework; serve must set it
         * before any query arrives.
         */
        static IAndesIxleLor kit;

        /** Serves the search page, answering with the given kit's search results. */
        public static void serve(IAndesIxleLor kit) {
            SearchPage.kit = kit;
            Robolectric.setupContentProvider(SearchPage.class, "com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // args[0] is read as the tail of a search URI and its input parameter is the keyword:
            // "x?input=cat" gives "cat".
            String keyword = Uri.parse("search://" + args[0]).getQueryParameter("input");
            // Searches with type 0 and no entity type or value; the caller closes the returned
            // cursor.
            return kit.search(keyword, new SearchConfig(0, null, null)).getResults();
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded; writes below are ignored.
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

    /**
     * The host's manifest declares the FileProvider through which the kit hands its dictionary
     * files to the search service; Robolectric reads no provider paths, so the provider is
     * registered here and given them.
     */
    public static void serveDictFolder(Context context) throws Exception {
        // The authority is the package name plus ".custom.DictProvider".
        String authority = context.getPackageName() + ".custom.DictProvider";
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.grantUriPermissions = true;
        // Creates the FileProvider under that authority with URI permission grants allowed.
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        // SimplePathStrategy and its constructor are package-private in androidx, so reflection
        // with setAccessible is needed to build one.
        Class<?> strategyClass = Class.forName("androidx.core.content.FileProvider$SimplePathStrategy");
        Constructor<?> constructor = strategyClass.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        Object strategy = constructor.newInstance(authority);
        Method addRoot = strategyClass.getDeclaredMethod("addRoot", String.class, File.class);
        addRoot.setAccessible(true);
        // Maps the root name dmp_dict to the dmp_dict folder under the app's files directory.
        addRoot.invoke(strategy, "dmp_dict", new File(context.getFilesDir(), "dmp_dict"));
        // FileProvider keeps path strategies in the static sCache map by authority; putting this
        // one there gives the provider its paths without reading manifest metadata.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        @SuppressWarnings("unchecked")
        HashMap<String, Object> strategies = (HashMap<String, Object>) cache.get(null);
        strategies.put(authority, strategy);
    }
}
