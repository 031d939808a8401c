/*
 * Drives media change groups from the host through IndexSyncTask into both the in-memory search
 * service and the local index status table, then checks what each holds. Each test registers
 * FakeIndexService as the content provider, installs an IndexProxy for media_index in the shared
 * sync state, and builds a NerCollection as the change queue. sync offers one group, sets the
 * queue's matchedQuery flag and runs the task on a worker thread. Database work goes through
 * onWorker, and waitFor polls for table writes. The sync ratio in shared preferences shows whether
 * entries counted as synced.
 */
package app.search.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.error.ErrorResult;
import app.index.Document;
import app.index.IndexProxy;
import app.media.MediaDataEntry;
import app.media.OperateMediaDataGroup;
import app.recall.SearchSyncHolder;
import app.search.TypedDelegate;
import app.search5.AndesSearcher;
import app.sql.SqlUtils;
import detection.NerCollection;
import gallery.cache.DataChangeType;
import index.config.DataType;
import index.config.FieldBuilder;
import index.config.IdentificationBuilder;
import index.config.IndexConfigBuilder;
import logimpl.DefaultDmpLogger;
import text.normalize.SearchQueryBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Media changes from the host into the search service's index and andes_index_status.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexSyncTaskTest {
    /**
     * These field lists are used both by the index config in registerService and by the hand-built
     * document, so both describe the same schema.
     */
    private static final String[] INT_FIELDS = {"gallery_id", "media_id", "media_type", "cshot_id", "is_trashed",
        "invalid", "is_favorite", "card_case_type"};
    private static final String[] STRING_FIELDS = {"_data", "year", "month", "day", "_display_name", "mime_type",
        "festival", "bucket_id", "bucket_display_name", "person_id", "person", "country", "province", "city",
        "district", "street", "address", "ocr", "memory_id", "memories_name", "label_id", "label", "_md5",
        "_original_data"};

    private Context context;
    private AndesSearcher dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The service's state is static and survives between tests, so it is reset first.
        FakeIndexService.reset();
        SqlUtils.appContext = context;
        SqlUtils.logger = new DefaultDmpLogger();
        app.search2.SearchUtils.appContext = context;
        // The proxy map is shared static state; clearing it here and in tearDown keeps one test's
        // proxy from serving the next.
        SearchSyncHolder.syncState.indexProxies.clear();
        dao = AndesRoomDatabase.Companion.getInstance(context).getStatusDao();
        // Runs through onWorker because the database rejects calls on the main thread.
        onWorker(() -> {
            app.search.util.SearchUtils.writeGroupedEntries(dao, new ArrayList());
            return null;
        });
    }

    @After
    public void tearDown() {
        SearchSyncHolder.syncState.indexProxies.clear();
    }

    @Test
    public void updateDeleteAndSynchronizeAll() {
        NerCollection queue = registerService();
        sync(queue, DataChangeType.INSERT, entry(1, "Paris"), entry(2, "Rome"), entry(3, "Oslo"));
        // The three inserts must reach both the index and the status table.
        assertEquals(3, FakeIndexService.index().size());
        assertEquals(3, rows().size());

        // An update is merged into the stored entry, which fills what it leaves empty.
        MediaDataEntry update = entry(2, "Milan");
        update.data = "";
        sync(queue, DataChangeType.UPDATE, update);
        assertEquals("Milan", FakeIndexService.index().get("2").get("city"));
        assertEquals("/p/2.jpg", FakeIndexService.index().get("2").get("_data"));
        // The table row is polled with waitFor, for up to 10 seconds, rather than read once.
        waitFor(() -> "Milan".equals(row(2).city));

        sync(queue, DataChangeType.DELETE, entry(1, null));
        // The index drops id 1 at once, while the table's row count is polled.
        assertEquals(2, FakeIndexService.index().size());
        waitFor(() -> rows().size() == 2);

        // A full sync replaces the index and the table with what it carries.
        sync(queue, DataChangeType.SYNCHRONIZE_ALL, entry(7, "Lima"), entry(8, "Quito"));
        // TreeMap sorts the string keys, so the comparison does not depend on HashMap order.
        assertEquals(List.of("7", "8"), new ArrayList<>(new TreeMap<>(FakeIndexService.index()).keySet()));
        assertEquals(2, rows().size());
        // queue.originalQuery holds two items after the full sync, and a ratio of 1.0 means every
        // entry counted as synced.
        assertEquals(2, ((CopyOnWriteArrayList) queue.originalQuery).size());
        assertEquals(1.0f, ratio(), 0f);
    }

    @Test
    public void deleteRefusedWithMinusTwoIsHalved() {
        NerCollection queue = registerService();
        sync(queue, DataChangeType.INSERT, entry(1, "Paris"), entry(2, "Rome"), entry(3, "Oslo"));
        FakeIndexService.batches.clear();
        // A maxBatch of 1 makes the service refuse the two-id delete with -2.
        FakeIndexService.maxBatch = 1;
        sync(queue, DataChangeType.DELETE, entry(1, null), entry(3, null));
        // 2 is refused, then each half goes on its own.
        assertEquals(List.of(2, 1, 1), FakeIndexService.batches);
        // Only id 2 is left, so both halves were applied.
        assertEquals(List.of("2"), new ArrayList<>(FakeIndexService.index().keySet()));
    }

    @Test
    public void refusedBatchIsRecordedAndLeavesEntriesUnsynced() {
        NerCollection queue = registerService();
        // Every add now fails with code 5.
        FakeIndexService.addErrorCode = 5;
        IndexProxy proxy = SearchSyncHolder.syncState.getIndexProxy("media_index");
        ArrayList documents = new ArrayList<>();
        Document document = new Document(9, 0L);
        // The document fills every declared field: ints with 9, strings with empty text and the
        // two long fields with 0, so only addErrorCode can refuse it.
        for (String field : INT_FIELDS) {
            document.putValue(9, field);
        }
        for (String field : STRING_FIELDS) {
            document.putString(field, "");
        }
        document.fields.put("date_taken", 0L);
        document.fields.put("gps_key", 0L);
        documents.add(document);
        SearchQueryBuilder result = proxy.addDocuments(documents);
        // The refusal comes back as an ErrorResult in the first token, carrying the service's code
        // and the documents that failed.
        ErrorResult error = (ErrorResult) result.tokens.get(0);
        assertEquals(5, error.errorCode);
        assertEquals(documents, error.failedItems);

        // The entries still reach the table, but don't count as synced.
        sync(queue, DataChangeType.INSERT, entry(1, "Paris"));
        assertEquals(1, rows().size());
        // A ratio of 0 shows the refused entry was not counted.
        assertEquals(0f, ratio(), 0f);
    }

    @Test
    public void serviceAbsentStillWritesTheTable() {
        // The proxy is installed without registering the provider, so no service answers its
        // calls.
        SearchSyncHolder.syncState.indexProxies.put("media_index", new IndexProxy("media_index"));
        NerCollection queue = newQueue();
        sync(queue, DataChangeType.INSERT, entry(1, "Paris"), entry(2, "Rome"));
        assertEquals(2, rows().size());
        assertEquals(0f, ratio(), 0f);
        // sync set matchedQuery to true, so false here shows the task cleared it even with no
        // service.
        assertFalse(((AtomicBoolean) queue.matchedQuery).get());
    }

    /** Registers the service with the kit's media fields and an index proxy on it. */
    private NerCollection registerService() {
        // Installs FakeIndexService as the content provider the proxy calls.
        Robolectric.setupContentProvider(FakeIndexService.class, "com.oplus.dmp.server");
        IndexProxy proxy = new IndexProxy("media_index");
        SearchSyncHolder.syncState.indexProxies.put("media_index", proxy);
        try {
            IndexConfigBuilder builder = new IndexConfigBuilder().setVersion(1);
            builder.addField(new IdentificationBuilder().setName("identification").setDataType(DataType.DATA_TYPE_INT).setStored(true).build());
            for (String field : INT_FIELDS) {
                builder.addField(new FieldBuilder().setName(field).setDataType(DataType.DATA_TYPE_INT).setStored(true).build());
            }
            for (String field : STRING_FIELDS) {
                builder.addField(new FieldBuilder().setName(field).setDataType(DataType.DATA_TYPE_STRING).setStored(true).build());
            }
            builder.addField(new FieldBuilder().setName("date_taken").setDataType(DataType.DATA_TYPE_LONG).setStored(true).build());
            builder.addField(new FieldBuilder().setName("gps_key").setDataType(DataType.DATA_TYPE_LONG).setStored(true).build());
            // The config passes through the proxy to FakeIndexService, which stores it in configs.
            assertTrue(proxy.setConfig(builder.build()));
        } catch (Exception e) {
            // Checked exceptions from the builders become test failures.
            throw new AssertionError(e);
        }
        return newQueue();
    }

    private NerCollection newQueue() {
        NerCollection queue = new NerCollection(new TypedDelegate(context, 21));
        // The constructor reloads the stored entries on another thread; let it finish first.
        sleep(300);
        return queue;
    }

    /** Queues one group the way the host handler does, then drains the queue on a worker. */
    private static void sync(NerCollection queue, DataChangeType operation, MediaDataEntry... entries) {
        ((ConcurrentLinkedQueue) queue.entries).offer(
            new OperateMediaDataGroup(operation, new ArrayList<>(Arrays.asList(entries)), new ArrayList<>(), 0, 0L));
        ((AtomicBoolean) queue.matchedQuery).set(true);
        onWorker(() -> {
            // run executes on the worker, and sync returns only once it has returned.
            new IndexSyncTask(queue, 0).run();
            return null;
        });
    }

    /** The database refuses the main thread. */
    static <T> T onWorker(Callable<T> work) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the work finishes; a failure arrives wrapped in ExecutionException
            // and is turned into an AssertionError.
            return worker.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            // Each call shuts down its own single-thread executor, so no executor is left open.
            worker.shutdown();
        }
    }

    private List rows() {
        return onWorker(dao::queryAllIndexStatus);
    }

    private MediaDataEntry row(int galleryId) {
        return (MediaDataEntry) onWorker(() -> dao.queryIndexStatusByGalleryIds(List.of(galleryId))).get(0);
    }

    private float ratio() {
        // Mode 0 is MODE_PRIVATE, and -1 is returned when no ratio has been stored.
        return context.getSharedPreferences("ANDES_SEARCH_KIT", 0).getFloat("sp_current_sync_ratio", -1f);
    }

    private static MediaDataEntry entry(int galleryId, String city) {
        // galleryId fills two arguments, the path /p/<id>.jpg and the name <id>.jpg; city is the
        // only other argument that varies.
        return new MediaDataEntry(null, galleryId, galleryId, 1, "image/jpeg", "/p/" + galleryId + ".jpg", galleryId + ".jpg",
            "2024", "202403", "20240315", 1710460800000L, null, "b1", "Camera", null, null, 0L, null, null, city, null,
            null, null, null, null, null, null, null, -1, 0, 0, 0, 0, null, null, 0, 0);
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 50 ms for at most 10 seconds and fails with "timed out" once the deadline
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
