/*
 * Drives AndesKitPlugin and the IAndesIxleLor it hands out the way the host does. Setup attaches
 * the asset app, registers the service provider, then runs the version handshake and init, in that
 * order. It takes the facade without initialising the kit, so each test picks its own point for
 * initKit. The tests cover the handshake and life cycle, host checks, config and log-level
 * changes, the keyword cache, the media observer, when search answers, and what release clears.
 */
package com.oplus.andes.kit.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.util.Pair;

import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IAndesSqliteAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.data.AndesKeywordCacheEntry;
import com.oplus.andes.search.kit.api.data.AndesSQLiteFieldInfo;
import com.oplus.andes.search.kit.sdk.plugin.IPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ability.SqliteAbilityWrapper;
import app.classify.AssetApk;
import app.classify.LogLevel;
import app.classify.Logger;
import app.core.IxleLorCore;
import app.search.model.KeywordCache;
import app.search.receiver.CompletionHandler;
import app.sql.SqlUtils;
import gallery.cache.DefaultSettings;
import gallery.cache.GalleryDataChangeReceiver;
import photos.search.PhotosKit;
import testsupport.StubAbility;

import com.oplus.dmp.server.DmpServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in surface as the host drives it: AndesKitPlugin, then the IAndesIxleLor it hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class AndesKitPluginTest {
    private Context context;
    private AndesKitPlugin plugin;
    private IAndesIxleLor ixleLor;

    @Before
    public void setUp() {
        context = AssetApk.attach();
        // The provider is registered at the service authority so the kit can reach the service
        // during the test.
        Robolectric.setupContentProvider(DmpServiceProvider.class, "com.oplus.dmp.server");
        plugin = new AndesKitPlugin();
        plugin.exchangeVersion("1.0.0", 1000000);
        plugin.init(context, context, () -> { });
        ixleLor = plugin.getInstance(IAndesIxleLor.class);
    }

    @After
    public void tearDown() {
        // Each test ends with a release. The log level is then reset because one test lowers it to
        // WARN.
        ixleLor.release();
        Logger.logLevel = LogLevel.LOG_LEVEL_VERBOSE;
    }

    private void initKit() {
        // Init with the test app's own package name; another name does not start the kit.
        ixleLor.init(context.getPackageName(), 1, new Bundle());
    }

    private static Bundle request(String method) {
        Bundle bundle = new Bundle();
        bundle.putString("key_method", method);
        return bundle;
    }

    /**
     * Builds the config-change bundle with the two search switches the tests toggle.
     */
    private static Bundle config(boolean andesEnabled, boolean indexEnabled) {
        Bundle bundle = request("method_config_change");
        bundle.putBoolean("param_config_andes_enable", andesEnabled);
        bundle.putBoolean("param_config_indexsearch_enable", indexEnabled);
        return bundle;
    }

    @Test
    public void handshakeAndLifeCycle() {
        AndesKitPlugin fresh = new AndesKitPlugin();
        // The handshake returns the plugin's own version pair whatever the host sends; before
        // init, getInstance gives null.
        assertEquals(new Pair<>("3.1.8", 3001008), fresh.exchangeVersion("1.0.0", 1000000));
        assertNull(fresh.getInstance(IAndesIxleLor.class));
        // The listener hears of init only once both contexts are stored.
        Context[] seen = new Context[1];
        // appContext is cleared first, so a non-null context seen inside the listener proves init
        // stored both contexts before it notified.
        SqlUtils.appContext = null;
        fresh.init(context, context, () -> seen[0] = SqlUtils.getContext());
        assertNotNull(seen[0]);
        assertTrue(fresh.isInit());
        // getInstance and createInstance return the same facade object.
        assertSame(fresh.getInstance(IAndesIxleLor.class), fresh.createInstance(IAndesIxleLor.class));
        assertNull(fresh.getInstance(IPlugin.class));
        assertEquals("search_kit_plugin", fresh.getPluginName());
        assertEquals("3.1.8", fresh.getVersion());
        assertEquals(3001008, fresh.getVersionCode());
        assertFalse(fresh.isSupportFeature("any"));
        // deInit clears the init flag and drops the instance, so getInstance is null again.
        fresh.deInit();
        assertFalse(fresh.isInit());
        assertNull(fresh.getInstance(IAndesIxleLor.class));
    }

    @Test
    public void initStartsTheKitForItsHostOnly() {
        // A foreign host name does not start the kit, so the call that follows still answers null.
        ixleLor.init("some.other.host", 1, new Bundle());
        assertNull(ixleLor.call(request("method_media_data_observer")));
        initKit();
        assertTrue(PhotosKit.INSTANCE.initialized.get());
        assertNotNull(SqlUtils.cache);
    }

    @Test
    public void sqliteAbilityRegisteredBeforeInitReachesTheKit() {
        // The facade's core before its first init: the kit's setup must not replace the ability.
        IxleLorCore core = new IxleLorCore();
        // The ability is registered before init, so init must keep it rather than install its own.
        core.registerAbility(new HostSqlite());
        assertTrue(core.init(context.getPackageName(), 1, new Bundle()));
        assertTrue(PhotosKit.INSTANCE.components.completionStore.sqliteAbility instanceof SqliteAbilityWrapper);
        core.release();
        initKit();
        // Registering again after init still ends up behind the SqliteAbilityWrapper.
        ixleLor.registerAbility(new HostSqlite());
        // An ability of a type the kit does not know is only logged.
        ixleLor.registerAbility(new UnknownAbility());
        assertTrue(PhotosKit.INSTANCE.components.completionStore.sqliteAbility instanceof SqliteAbilityWrapper);
    }

    @Test
    public void onDataChangeSetsConfigAndLogLevel() {
        initKit();
        // The first flag turns Andes search off and the second turns the index engine on; both
        // land in the global DEFAULT_OPTIONS.
        ixleLor.onDataChange(config(false, true));
        assertFalse(DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled);
        assertTrue(DefaultSettings.DEFAULT_OPTIONS.isIndexEngineEnabled);
        Bundle logLevel = request("method_log_level_change");
        // Level 4 maps to LOG_LEVEL_WARN; tearDown puts VERBOSE back.
        logLevel.putInt("param_log_level", 4);
        ixleLor.onDataChange(logLevel);
        assertEquals(LogLevel.LOG_LEVEL_WARN, Logger.logLevel);
    }

    @Test
    public void registerSearchEntryFeedsTheKeywordCache() {
        initKit();
        AndesKeywordCacheEntry entry = new AndesKeywordCacheEntry();
        // The entry carries years, a person id 7 mapped to a name, and a loaded flag; all three
        // should come through to the kit's cache.
        entry.setYearList(List.of(2021, 2022));
        Map<Integer, String> persons = new HashMap<>();
        persons.put(7, "Alice");
        entry.setPersonKeywordMap(persons);
        entry.setKeywordCacheLoaded(true);
        ixleLor.registerSearchEntry(Collections.singletonList(entry));
        // The cache is reached through the gallery receiver's keyword observer, which the
        // registered entry feeds.
        KeywordCache cache = (KeywordCache) GalleryDataChangeReceiver.INSTANCE.keywordObserver.source;
        assertEquals(List.of(2021, 2022), cache.yearList);
        assertEquals("Alice", cache.personKeywordMap.get(7));
        assertTrue(cache.keywordCacheLoaded);
    }

    @Test
    public void callInstallsTheMediaDataObserver() {
        // Before init the observer call answers null and installs nothing.
        assertNull(ixleLor.call(request("method_media_data_observer")));
        initKit();
        // Search is enabled before the observer call, in the same order as in the sync test.
        ixleLor.onDataChange(config(true, true));
        ixleLor.call(request("method_media_data_observer"));
        assertNotNull(PhotosKit.INSTANCE.state.repository);
    }

    @Test
    public void searchAnswersACursorOnlyWhenInitAndEnabled() {
        SearchConfig label = new SearchConfig(8, null, "12");
        // Before init, search still returns a results object, but its cursor is null.
        ISearchResults beforeInit = ixleLor.search("cat", label);
        assertNull(beforeInit.getResults());
        initKit();
        ixleLor.onDataChange(config(false, false));
        assertNull(ixleLor.search("cat", label).getResults());
        // The Andes switch alone is enough for a cursor; the index switch can stay off.
        ixleLor.onDataChange(config(true, false));
        assertNotNull(ixleLor.search("cat", label).getResults());
    }

    @Test
    public void releaseDropsHandlersAndStub() {
        // The stub is bound before init so the test can check that release clears it from the
        // completion fallback helper.
        ixleLor.bindStub(bundle -> null);
        initKit();
        ixleLor.release();
        assertNull(CompletionHandler.FALLBACK_HELPER.getInstance().stub);
        // After release, the facade answers like one that was never initialised: no observer and
        // no cursor.
        assertNull(ixleLor.call(request("method_media_data_observer")));
        assertNull(ixleLor.search("cat", new SearchConfig(1, null, null)).getResults());
    }

    /** The host's gallery database, with no rows. */
    private static final class HostSqlite extends StubAbility implements IAndesSqliteAbility {
        HostSqlite() {
            super(3);
        }

        @Override
        public Map<Integer, AndesSQLiteFieldInfo> getFieldInfoMap() {
            // An empty field map, so no host fields are described.
            return new HashMap<>();
        }

        @Override
        public Cursor queryBySqlString(String sql) {
            // A cursor with the expected columns and no rows.
            return new MatrixCursor(new String[]{"media_id", "_id", "media_type", "datetaken"});
        }
    }

    private static final class UnknownAbility extends StubAbility {
        /**
         * Extends StubAbility only and implements no ability interface, so registering it is only
         * logged.
         */
        UnknownAbility() {
            super(7);
        }
    }
}
