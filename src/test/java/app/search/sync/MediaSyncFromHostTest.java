/*
 * Checks the full host path for a media insert. A fake index service is registered at the service
 * authority, and the plugin goes through handshake, init, a config change that turns search on,
 * and observer setup. Then a keyword-change bundle carrying three gallery entries is sent. The
 * test polls until the fake index and the kit's Room status table both hold all three items. It
 * then checks one indexed field and the sync status of one row.
 */
package app.search.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.oplus.andes.kit.plugin.AndesKitPlugin;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;
import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.data.AndesMediaDataEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.classify.AssetApk;
import app.media.MediaDataEntry;
import app.recall.SearchSyncHolder;
import app.search5.AndesSearcher;
import gallery.cache.DataChangeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Media changes sent the way the host sends them reach the search service's index and
 * andes_index_status.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncFromHostTest {

    @Test
    public void hostInsertReachesIndexAndDatabase() {
        Context context = AssetApk.attach();
        // Clears the fake service's static index before the provider is registered, so counts
        // start from zero.
        FakeIndexService.reset();
        Robolectric.setupContentProvider(FakeIndexService.class, "com.oplus.dmp.server");
        AndesKitPlugin plugin = new AndesKitPlugin();
        // The version handshake comes before init, in the same order the host uses.
        plugin.exchangeVersion("1.0.0", 1000000);
        plugin.init(context, context, () -> { });
        IAndesIxleLor ixleLor = plugin.getInstance(IAndesIxleLor.class);
        // Init takes the test app's own package name; the kit starts only for its own host.
        ixleLor.init(context.getPackageName(), 1, new Bundle());
        // Both switches must be on for media changes to be indexed, so they are sent before the
        // observer is installed.
        Bundle config = request("method_config_change");
        config.putBoolean("param_config_andes_enable", true);
        config.putBoolean("param_config_indexsearch_enable", true);
        ixleLor.onDataChange(config);
        // Installs the media observer, which gives the kit the repository that the later data
        // change goes through.
        ixleLor.call(request("method_media_data_observer"));
        AndesSearcher dao = AndesRoomDatabase.Companion.getInstance(context).getStatusDao();
        // The kit installs its index schema on the service before the first search.
        waitFor(() -> SearchSyncHolder.syncState.getIndexProvider("media_index") != null);

        Bundle change = request("method_keyword_change");
        // Three entries whose gallery ids 1, 2 and 3 become the index keys "1", "2" and "3".
        change.putParcelableArrayList("param_keyword_data", new ArrayList<>(Arrays.asList(
            hostEntry(1, "Paris"), hostEntry(2, "Rome"), hostEntry(3, "Oslo"))));
        // The operation travels as the enum's ordinal, not as a name.
        change.putInt("param_keyword_operation", DataChangeType.INSERT.ordinal());
        ixleLor.onDataChange(change);

        // Status rows are read through IndexSyncTaskTest.onWorker rather than on the test thread;
        // the wait ends only when both stores hold three items.
        waitFor(() -> FakeIndexService.index().size() == 3 && ((List) IndexSyncTaskTest.onWorker(dao::queryAllIndexStatus)).size() == 3);
        // The index is keyed by the gallery id as a string, so "2" finds the Rome entry.
        assertEquals("Rome", FakeIndexService.index().get("2").get("city"));
        // A row can be counted before its sync finishes, so this waits again until gallery 3's row
        // has syncStatus 1.
        waitFor(() -> ((MediaDataEntry) IndexSyncTaskTest.onWorker(() -> dao.queryIndexStatusByGalleryIds(List.of(3))).get(0)).syncStatus == 1);
        ixleLor.release();
    }

    /**
     * Builds a host-side entry whose media id equals its gallery id and whose date fields are
     * fixed, so only the city differs between entries.
     */
    private static AndesMediaDataEntry hostEntry(int galleryId, String city) {
        AndesMediaDataEntry entry = new AndesMediaDataEntry();
        entry.galleryId = galleryId;
        entry.mediaId = galleryId;
        entry.mediaType = 1;
        entry.data = "/p/" + galleryId + ".jpg";
        entry.year = "2024";
        entry.month = "202403";
        entry.day = "20240315";
        entry.city = city;
        return entry;
    }

    /**
     * Every host call names its method under "key_method"; parameters are added to the same
     * bundle.
     */
    private static Bundle request(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("key_method", method);
        return bundle;
    }

    /**
     * Uses the polling helper from IndexSyncTaskTest, so both sync tests wait in the same way.
     */
    private static void waitFor(BooleanSupplier condition) {
        IndexSyncTaskTest.waitFor(condition);
    }
}
