/*
 * Runs the kit's host jobs end to end against an in-memory gallery database. setUp seeds three
 * photos with face, label and memory rows, starts the plugin, binds the host answer with complete
 * for query completion, and registers the gallery ability. It then enables SQLite search with a
 * config-change data event. Each test drives one job through the kit interface and checks the
 * result: typed and free-text search, model abilities, custom dictionaries, the test batch and POI
 * routes. search turns the result cursor into a sorted id set, and waitFor polls for work the kit
 * finishes on other threads.
 */
package com.oplus.andes.kit.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.HostExample.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;


import com.oplus.andes.model.ModelAbilityStandIn;
import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.data.QueryCompletionEntry;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.dmp.server.DmpServiceProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.search.model.PrivateData;
import app.search3.CachePaths;
import app.entity.filter.EntityMatcher;
import dict.DictManager;
import host.HostExample;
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
    /**
     * Obtained from the plugin in setUp; every test calls it, and tearDown releases it.
     */
    private IAndesIxleLor kit;

    @Before
    public void setUp() throws Exception {
        // Registers the service provider under the authority the kit calls, so its calls reach it
        // inside the Robolectric process; this happens before the plugin is created.
        Robolectric.setupContentProvider(DmpServiceProvider.class, "com.oplus.dmp.server");
        context = RuntimeEnvironment.getApplication();
        // A null path gives an in-memory database, which lasts until tearDown closes it.
        gallery = SQLiteDatabase.create(null);
        HostExample.createTables(gallery);
        // Ids 1 and 2 get bucket 101 and city 北京, id 3 gets bucket 102 and 杭州; media_id is 1000 +
        // id and datetaken 1700000000000 + id, so bucket 102 and city 杭州 each match only id 3.
        for (int id = 1; id <= 3; id++) {
            gallery.execSQL("INSERT INTO local_media (_id, media_id, _data, _display_name, title, media_type, datetaken, bucket_id, city)"
                    + " VALUES (?, ?, ?, ?, ?, 1, ?, ?, ?)", new Object[]{id, 1000 + id, "/dcim/IMG_" + id + ".jpg",
                    "IMG_" + id + ".jpg", "IMG_" + id, 1700000000000L + id, id < 3 ? 101 : 102, id < 3 ? "北京" : "杭州"});
        }
        // Face group 3 is on IMG_1 (id 1), scene 6 with score 0.9 on IMG_2 (id 2), and memory 7 on
        // local media id 3; the typed searches expect exactly these ids.
        gallery.execSQL("INSERT INTO scan_face (_data, group_id) VALUES ('/dcim/IMG_1.jpg', 3)");
        gallery.execSQL("INSERT INTO scan_label (_data, scene_id, score) VALUES ('/dcim/IMG_2.jpg', 6, 0.9)");
        gallery.execSQL("INSERT INTO memories_setmap (local_media_id, memories_id) VALUES (3, 7)");

        AndesKitPlugin plugin = new AndesKitPlugin();
        // The plugin gets its version exchange first, then init with the application as both
        // contexts and a callback that does nothing; only then is the kit interface taken from it.
        plugin.exchangeVersion("1.0.0", 1000000);
        plugin.init(context, context, () -> { });
        kit = plugin.getInstance(IAndesIxleLor.class);
        // After the kit starts, bindStub installs the host answer; complete is its completion
        // function, so completion lookups resolve against the fixed table there.
        HostExample.start(kit, context);
        kit.bindStub(HostExample.answer(gallery, HostJobsTest::complete));
        // The gallery's bucket and city columns; its faces, labels, memories and OCR as the host example has them.
        kit.registerAbility(new HostExample.GalleryDb(gallery, new Object[][]{{16, "bucket_id"}, {1024, "city"}}));
        // This data event is sent last, after the gallery ability is registered, with the SQLite
        // flag set to true.
        Bundle config = request("method_config_change");
        config.putBoolean("param_config_sqlite_enable", true);
        kit.onDataChange(config);
    }

    @After
    public void tearDown() {
        // The kit is released first; the database it was given is closed after.
        kit.release();
        gallery.close();
    }

    @Test
    public void typedSearchesFindTheirPhotos() {
        // Each config pairs a search type with a value matched against the seeded rows: face group
        // 3 gives id 1, bucket 102 gives id 3, scene 6 gives id 2, and memory 7 gives id 3.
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
        // Collects every query the second ability's asyncCall receives, so the test can show it
        // was called once with the raw query.
        List<String> audited = new ArrayList<>();
        // Both fields are cleared so the waitFor below only passes once the kit has filled them
        // again after these registrations.
        PhotosKit.INSTANCE.components.settings.sdkConfig = null;
        PhotosKit.INSTANCE.components.andesSpamHolder.spamAbility = null;
        // The first ability maps gallery id 2 to a caption containing the searched words; the
        // free-text search below must return that id.
        kit.registerAbility(new ModelAbilityStandIn(2, Map.of(2L, "小明在海边散步"), 0L, 0.6f));
        kit.registerAbility(new ModelAbilityStandIn(4, Map.of(), 0L, 1f, List.of("赌博")) {
            @Override
            public void asyncCall(String query, Bundle request, IAbilityCallback callback) {
                audited.add(query);
                super.asyncCall(query, request, callback);
            }
        });
        // Polls for up to 200 × 50 ms, about ten seconds.
        waitFor(() -> PhotosKit.INSTANCE.components.settings.sdkConfig != null
                && PhotosKit.INSTANCE.components.andesSpamHolder.spamAbility != null);

        // contains rather than equals, because only id 2's presence is asserted; audited must hold
        // the query exactly once and unchanged.
        assertTrue(search("海边散步", new SearchConfig(0, null, null)).contains(2));
        assertEquals(List.of("海边散步"), audited);
    }

    @Test
    public void customDictionariesReachTheNerDictionary() throws Exception {
        // The dictionary folder is served before the calls that write into it.
        HostExample.serveDictFolder(context);
        // Each method adds its word under the given dictionary name, and the word then maps to
        // that name in the NER dictionary; the stemming method is checked the same way.
        kit.call(customDict("key_method_add_custom_dict", "person", "小明"));
        assertEquals(List.of("person"), DictManager.getInstance().nonTimeConfigNerDict.get("小明"));
        kit.call(customDict("key_method_dmp_stemming", "pet", "猫"));
        assertEquals(List.of("pet"), DictManager.getInstance().nonTimeConfigNerDict.get("猫"));
    }

    @Test
    public void testBatchWritesResultsOfEachQuery() throws Exception {
        // The query file holds one line, 花卉; results are expected in a search-result folder beside
        // it, inside the same temporary directory.
        File folder = Files.createTempDirectory("batch").toFile();
        File queries = new File(folder, "perfTestQuerys.txt");
        Files.write(queries.toPath(), "花卉\n".getBytes(StandardCharsets.UTF_8));
        CachePaths.perfTestQueryFile = queries.getPath();
        // Answers the searches the batch runs through the kit.
        HostExample.SearchPage.serve(kit);

        kit.call(request("key_method_test"));

        File results = new File(folder, "search-result");
        // The batch writes asynchronously, so the test polls until the folder exists and holds a
        // file.
        waitFor(() -> results.list() != null && results.list().length > 0);
        StringBuilder written = new StringBuilder();
        for (File file : results.listFiles()) {
            written.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // The output must carry the query followed by ":0:" and the file name of id 2, the photo
        // labelled with scene 6.
        assertTrue(written.toString(), written.toString().contains("花卉:0:") && written.toString().contains("IMG_2.jpg"));
    }

    @Test
    public void poiRoutesBecomeEntities() {
        Bundle route = request("method_poi_route_change");
        // A JSON object maps each keyword to a coordinate string; here 公司 maps to "116.3,39.9".
        route.putString("param_keyword_data", "{\"公司\":\"116.3,39.9\"}");
        kit.onDataChange(route);
        // The keyword becomes a PrivateData entity of type 1792 whose value is the coordinate
        // string, unchanged.
        PrivateData poi = (PrivateData) EntityMatcher.getEntitiesByKeyword("公司").get(0);
        assertEquals(1792, poi.entityType);
        assertEquals("116.3,39.9", poi.value);
    }

    private static Bundle customDict(String method, String name, String word) {
        // One dictionary holding one word, in the map shape HostExample.customDict turns into the
        // request bundle.
        HashMap<String, HashSet<String>> dict = new HashMap<>();
        dict.put(name, new HashSet<>(List.of(word)));
        return HostExample.customDict(method, dict);
    }

    /** Gallery ids of all rows of the result cursor. */
    private Set<Integer> search(String query, SearchConfig config) {
        // A TreeSet keeps the ids sorted and drops an id listed by more than one row.
        Set<Integer> ids = new TreeSet<>();
        // try-with-resources closes the cursor; each row's gallery_id_list is comma-separated, so
        // "1,3" adds 1 and 3.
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
        // Stops as soon as the condition holds or after 200 tries 50 ms apart; the final assert
        // checks again, so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The host's completion: the one name the gallery knows in the category, where the query holds it. */
    private static ArrayList<QueryCompletionEntry> complete(String query, int category) {
        // Category to the one name the gallery knows in it: entity type, name, value.
        Object[] known = new Object[][]{{}, {}, {}, {1024, "杭州", "杭州"}, {4096, "花卉", "6"}, {144, "小明", "3"},
                {16, "旅行", "102"}, {160, "那年夏天", "7"}}[category];
        // The row is picked by category index: categories 0 to 2 have empty rows and give no
        // entry, and an index above 7 throws ArrayIndexOutOfBoundsException.
        ArrayList<QueryCompletionEntry> entries = new ArrayList<>();
        // An entry is added only when the query contains the known name; for example, category 3
        // with query "去杭州" gives one entry (1024, "杭州", "杭州", "去杭州").
        if (known.length > 0 && query.contains((String) known[1])) {
            entries.add(new QueryCompletionEntry((Integer) known[0], (String) known[1], (String) known[2], query));
        }
        return entries;
    }
}
