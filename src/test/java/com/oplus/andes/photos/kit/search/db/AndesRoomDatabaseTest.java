/*
 * Tests the Room database behind the kit's index through its DAOs, on a Robolectric application
 * context. setUp and tearDown clear the static instance, and tearDown first closes its open
 * helper, so each test builds a fresh singleton. openDatabase gets the singleton, allows
 * main-thread queries and opens it. The tests reach the DAOs through TypedDelegate roles 20 and
 * 21, run the repository continuations by calling invokeSuspend directly, and check three things:
 * round trips on both tables, refusal of a file whose schema was changed, and rollback of a failed
 * batch.
 */
package com.oplus.andes.photos.kit.search.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.MediaDataEntry;
import app.media.PrivateEntry;
import app.repository.DeleteMediaDataContinuation;
import app.repository.DeleteMediaDataGroupContinuation;
import app.repository.InsertAllContinuation;
import app.repository.UpdateAllContinuation;
import app.search.TypedDelegate;
import app.search5.AndesSearcher;
import app.search5.SearchUtils;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AndesRoomDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Cleared so getInstance builds a new database instead of reusing one left by another
        // test.
        AndesRoomDatabase.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // The helper is closed before the instance is dropped, so the file is not left open into
        // the next test, which may reopen or rewrite it.
        if (AndesRoomDatabase.instance != null) {
            AndesRoomDatabase.instance.openHelper.close();
        }
        AndesRoomDatabase.instance = null;
    }

    private AndesRoomDatabase openDatabase() {
        AndesRoomDatabase database = AndesRoomDatabase.Companion.getInstance(context);
        // The test thread is the main thread.
        database.allowMainThreadQueries = true;
        // Opening here makes any failure on open, such as a schema mismatch, surface in this call.
        database.open();
        return database;
    }

    /**
     * Every field is fixed except row id, gallery id, media id, path and label; a null id leaves
     * the row id to the database.
     */
    private static MediaDataEntry media(Integer id, int galleryId, int mediaId, String data, List label) {
        return new MediaDataEntry(id, galleryId, mediaId, 1, "image/jpeg", data, "a.jpg", "2024", "5", "1", 1714521600000L,
                null, "b1", "Camera", null, null, null, "China", null, "Shanghai", null, null, null, null, null, null, null,
                label, 0, 0, 0, 0, 0, null, null, 1, 0);
    }

    @Test
    public void opensAndWritesAndReadsBothTablesThroughTheDaos() {
        AndesRoomDatabase database = openDatabase();
        // A second getInstance returns the same object, and the database file now exists on disk.
        assertSame(database, AndesRoomDatabase.Companion.getInstance(context));
        assertTrue(context.getDatabasePath("andes_search.db").exists());

        // Role 20 is the private-entry DAO the kit start reads, role 21 the index-status DAO.
        TypedDelegate privateEntries = new TypedDelegate(context, 20);
        TypedDelegate indexStatus = new TypedDelegate(context, 21);
        ArrayList entries = new ArrayList(Arrays.asList(
                new PrivateEntry(null, "person", "7", "Alice"),
                new PrivateEntry(null, "album", "12", "Camera")));
        // The continuation runs on the test thread by calling invokeSuspend with Unit.INSTANCE.
        new InsertAllContinuation(entries, privateEntries, null).invokeSuspend(Unit.INSTANCE);
        List stored = ((SearchUtils) privateEntries.delegate).getAllPrivateEntries();
        assertEquals(new HashSet(entries), new HashSet(stored));
        // Stored rows come back with ids, which the delete below needs.
        assertTrue(((PrivateEntry) stored.get(0)).id != null);

        // Deleting one of the two stored entries leaves one.
        new DeleteMediaDataContinuation(privateEntries, (PrivateEntry) stored.get(0), null).invokeSuspend(Unit.INSTANCE);
        assertEquals(1, ((SearchUtils) privateEntries.delegate).getAllPrivateEntries().size());

        AndesSearcher searcher = (AndesSearcher) indexStatus.delegate;
        // Row one has labels cat and sky, row two no label; the label list must come back from the
        // table as the same list.
        searcher.replaceAll(Arrays.asList(media(null, 1, 101, "/a.jpg", Arrays.asList("cat", "sky")), media(null, 2, 102, "/b.jpg", null)));
        List all = indexStatus.getAllEntries();
        assertEquals(2, all.size());
        MediaDataEntry first = (MediaDataEntry) searcher.queryIndexStatusByGalleryIds(Arrays.asList(1)).get(0);
        assertEquals("/a.jpg", first.data);
        assertEquals(Arrays.asList("cat", "sky"), first.label);
        assertNull(first.person);

        // The update keeps row id first.id and gallery id 1 and changes only the path, which must
        // read back as /a2.jpg.
        ArrayList updated = new ArrayList(Arrays.asList(media(first.id, 1, 101, "/a2.jpg", null)));
        new UpdateAllContinuation(updated, indexStatus, null).invokeSuspend(Unit.INSTANCE);
        assertEquals("/a2.jpg", ((MediaDataEntry) searcher.queryIndexStatusByGalleryIds(Arrays.asList(1)).get(0)).data);

        // Deleting by gallery id 2 leaves only the first row.
        new DeleteMediaDataGroupContinuation(new ArrayList(Arrays.asList(2)), indexStatus, null).invokeSuspend(Unit.INSTANCE);
        assertEquals(1, searcher.queryAllIndexStatus().size());
    }

    @Test
    public void refusesADatabaseWithAWrongColumn() throws Exception {
        // The first open creates the file; it is then closed and the instance cleared so the next
        // open starts fresh from disk.
        openDatabase().openHelper.close();
        AndesRoomDatabase.instance = null;
        // Without the identity table the schema is checked on open.
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("andes_search.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The table is recreated with an extra literal INTEGER NOT NULL column that the entity
        // does not have.
        file.execSQL("DROP TABLE `andes_private_entry`");
        file.execSQL("CREATE TABLE `andes_private_entry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `value` TEXT, `literal` INTEGER NOT NULL)");
        file.execSQL("DROP TABLE room_master_table");
        file.close();
        try {
            openDatabase();
            fail("a wrong column must refuse the open");
        } catch (IllegalStateException e) {
            // The refusal is an IllegalStateException whose message names the table.
            assertTrue(e.getMessage(), e.getMessage().contains("andes_private_entry"));
        }
    }

    @Test
    public void aFailedBatchIsRolledBackWhole() {
        AndesRoomDatabase database = openDatabase();
        TypedDelegate indexStatus = new TypedDelegate(context, 21);
        AndesSearcher searcher = (AndesSearcher) indexStatus.delegate;
        // The two rows get media ids 101 and 102; the batch below gives the second row 101 as
        // well.
        searcher.replaceAll(Arrays.asList(media(null, 1, 101, "/a.jpg", null), media(null, 2, 102, "/b.jpg", null)));
        List stored = searcher.queryAllIndexStatus();
        MediaDataEntry a = (MediaDataEntry) stored.get(0);
        MediaDataEntry b = (MediaDataEntry) stored.get(1);
        // The second update takes the first row's media_id, which the unique index refuses; the
        // first update of the batch is undone with it.
        ArrayList batch = new ArrayList(Arrays.asList(media(a.id, 1, 101, "/a2.jpg", null), media(b.id, 2, 101, "/b.jpg", null)));
        new UpdateAllContinuation(batch, indexStatus, null).invokeSuspend(Unit.INSTANCE);
        // Row one still has its old path, so the first update of the batch did not survive.
        assertEquals("/a.jpg", ((MediaDataEntry) searcher.queryIndexStatusByGalleryIds(Arrays.asList(1)).get(0)).data);
        // The failure left no transaction open on the connection.
        assertTrue(!database.openHelper.getCursor().inTransaction());
    }
}
