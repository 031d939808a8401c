/*
 * Adapts the search-kit interface to the gallery search core held in the shared PhotosKit
 * singleton. init sets up that core under its lock and builds two handlers, each with a method map
 * that routes command bundles by key. call and onDataChange forward bundles to those handlers.
 * registerAbility hands model, spam and sqlite abilities to the core, registerSearchEntry copies
 * keyword caches into GalleryDataChangeReceiver, and search turns a SearchConfig into one
 * smartSearch call whose cursor it wraps. Until init has run, the handlers are null and search
 * logs instead of querying; release undoes init.
 */
package adapter;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IAndesModelAbility;
import com.oplus.andes.search.kit.api.ability.IAndesSpamAbility;
import com.oplus.andes.search.kit.api.ability.IAndesSqliteAbility;
import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.data.AndesKeywordCacheEntry;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.andes.search.kit.api.data.AndesSearchEntry;
import com.oplus.andes.search.kit.api.listener.IIxleLorListener;

import app.ability.ModelAbilityWrapper;
import app.ability.SqliteAbilityWrapper;

import gallery.cache.DefaultSettings;
import gallery.cache.GalleryDataChangeReceiver;

import app.classify.LikeEscape;
import app.classify.Logger;

import app.search2.DispatchTask;

import app.search.model.KeywordCache;

import photos.search.PhotosKit;

import app.search.receiver.BaseDictHandler;
import app.search.receiver.CompletionHandler;
import receiver.CompletionHandlerProvider;
import app.search.receiver.DataTypeHandler;
import app.search.receiver.BundleCommandHandler;
import app.search.receiver.MethodHandler;

import app.recall.OcrSemanticEngineProxy;
import app.recall.SearchProvider;
import app.recall.SmartSearchMessage;

import app.results.SearchCursorResults;

import app.sql.SqlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

/**
 * Every method takes state from core or from the two handler fields, so instances differ only in
 * their handlers; the core is shared by all of them.
 */
public final class IxleLorImpl implements IAndesIxleLor {
    /**
     * Serves call; null before init and after release, and its method map holds the four command
     * keys registered in init.
     */
    public MethodHandler callHandler;
    /**
     * Serves onDataChange; null before init and after release, and its method map holds the four
     * change keys registered in init.
     */
    public DataTypeHandler dataHandler;
    /**
     * Points at the process-wide singleton, so init, release and ability registration made through
     * any adapter act on the same core.
     */
    public final PhotosKit core = PhotosKit.INSTANCE;

    @Override
    public final void addIxleLorListener(IIxleLorListener listener) {
    }

    /**
     * Stores the stub on the instance returned by the fallback provider, which release later
     * clears with clearStore.
     */
    @Override
    public final void bindStub(IAndesIxleLor.IStub stub) {
        CompletionHandlerProvider provider = CompletionHandler.FALLBACK_HELPER;
        provider.getInstance();
        provider.getInstance().stub = stub;
    }

    /**
     * Only a Bundle result is passed back; a null handler (before init or after release), a null
     * result or any other result type all give null.
     */
    @Override
    public final Bundle call(Bundle bundle) {
        BaseDictHandler baseDictHandler = this.callHandler;
        Object handleRequest = baseDictHandler != null ? baseDictHandler.handleRequest(bundle) : null;
        if (handleRequest instanceof Bundle) {
            return (Bundle) handleRequest;
        }
        return null;
    }

    @Override
    public final void init(String pkgName, int version, Bundle bundle) {
        Context context = SqlUtils.getContext();
        PhotosKit photosKit = this.core;
        // Locking on the singleton keeps two adapters from running the core's init at the same
        // time.
        synchronized (photosKit) {
            photosKit.init(context);
        }
        this.callHandler = new MethodHandler();
        this.dataHandler = new DataTypeHandler();
        BaseDictHandler baseDictHandler = this.callHandler;
        if (baseDictHandler != null) {
            // Each key is what a bundle sent to call can select; the entry names a MethodHandler
            // method that, per its descriptor string, takes one Bundle and returns void, along
            // with an int tag of 4 to 7 (the data handler uses 0 to 3).
            HashMap methodMap = (HashMap) baseDictHandler.methodMap;
            methodMap.put("method_media_data_observer",
                    new BundleCommandHandler(baseDictHandler, MethodHandler.class, "registerMediaDataObserver",
                    "registerMediaDataObserver(Landroid/os/Bundle;)V", 4));
            methodMap.put("key_method_test",
                    new BundleCommandHandler(baseDictHandler, MethodHandler.class, "startTestModel", "startTestModel(Landroid/os/Bundle;)V", 5));
            methodMap.put("key_method_add_custom_dict",
                    new BundleCommandHandler(baseDictHandler, MethodHandler.class, "addCustomDict", "addCustomDict(Landroid/os/Bundle;)V", 6));
            methodMap.put("key_method_dmp_stemming",
                    new BundleCommandHandler(baseDictHandler, MethodHandler.class, "addCustomDictStemming", "addCustomDictStemming(Landroid/os/Bundle;)V", 7));
        }
        BaseDictHandler baseDictHandler2 = this.dataHandler;
        if (baseDictHandler2 != null) {
            // Same scheme for onDataChange: each change key names a DataTypeHandler method taking
            // a Bundle, tagged 0 to 3.
            HashMap methodMap2 = (HashMap) baseDictHandler2.methodMap;
            methodMap2.put("method_log_level_change",
                    new BundleCommandHandler(baseDictHandler2, DataTypeHandler.class, "changeLogLevel", "changeLogLevel(Landroid/os/Bundle;)V", 0));
            methodMap2.put("method_keyword_change",
                    new BundleCommandHandler(baseDictHandler2, DataTypeHandler.class, "changeKeywordCache", "changeKeywordCache(Landroid/os/Bundle;)V", 1));
            methodMap2.put("method_poi_route_change",
                    new BundleCommandHandler(baseDictHandler2, DataTypeHandler.class, "changePoiRoute", "changePoiRoute(Landroid/os/Bundle;)V", 2));
            methodMap2.put("method_config_change",
                    new BundleCommandHandler(baseDictHandler2, DataTypeHandler.class, "changeSystemConfig", "changeSystemConfig(Landroid/os/Bundle;)V", 3));
        }
    }

    @Override
    public final void onDataChange(Bundle bundle) {
        BaseDictHandler baseDictHandler = this.dataHandler;
        if (baseDictHandler != null) {
            baseDictHandler.handleRequest(bundle);
        }
    }

    @Override
    public final void registerAbility(IBizAbility ability) {
        IAndesModelAbility modelAbilityWrapper;
        IAndesSpamAbility iAndesSpamAbility;
        IAndesSqliteAbility iAndesSqliteAbility;
        int abilityType = ability.getAbilityType();
        if (abilityType == 2) {
            // A type-2 ability that does not implement the model interface is dropped without any
            // log.
            if (ability instanceof IAndesModelAbility) {
                modelAbilityWrapper = (IAndesModelAbility) ability;
            } else {
                modelAbilityWrapper = null;
            }
            if (modelAbilityWrapper != null) {
                int modelType = modelAbilityWrapper.getModelType();
                if (modelType != 1) {
                    if (modelType != 2) {
                        if (modelType != 3) {
                            if (modelType != 4) {
                                // The message object builds its text only when invoked, so no
                                // string is made here.
                                Logger.logLazyDebug("GallerySearchAdapter", new UnsupportedModelType(modelType));
                            } else {
                                // Model type 4 also has to implement the spam interface; if it
                                // does not, the ability is dropped without a log.
                                if (ability instanceof IAndesSpamAbility) {
                                    iAndesSpamAbility = (IAndesSpamAbility) ability;
                                } else {
                                    iAndesSpamAbility = null;
                                }
                                if (iAndesSpamAbility != null) {
                                    PhotosKit photosKit = this.core;
                                    // The cast requires the core's completion manager to hold an
                                    // ExecutorService; any other executor type throws
                                    // ClassCastException here.
                                    ExecutorService executorService = (ExecutorService) photosKit.completionManager.executor;
                                    executorService.submit(new DispatchTask(photosKit, iAndesSpamAbility, 4));
                                }
                            }
                        } else {
                            PhotosKit photosKit2 = this.core;
                            ModelAbilityWrapper modelAbilityWrapper2 = new ModelAbilityWrapper(modelAbilityWrapper, 2);
                            ExecutorService executorService2 = (ExecutorService) photosKit2.completionManager.executor;
                            executorService2.submit(new DispatchTask(photosKit2, modelAbilityWrapper2, 7));
                        }
                    } else {
                        PhotosKit photosKit3 = this.core;
                        ModelAbilityWrapper modelAbilityWrapper3 = new ModelAbilityWrapper(modelAbilityWrapper, 1);
                        ExecutorService executorService3 = (ExecutorService) photosKit3.completionManager.executor;
                        executorService3.submit(new DispatchTask(photosKit3, modelAbilityWrapper3, 6));
                    }
                } else {
                    PhotosKit photosKit4 = this.core;
                    ModelAbilityWrapper modelAbilityWrapper4 = new ModelAbilityWrapper(modelAbilityWrapper, 0);
                    ExecutorService executorService4 = (ExecutorService) photosKit4.completionManager.executor;
                    executorService4.submit(new DispatchTask(photosKit4, modelAbilityWrapper4, 5));
                }
            }
        } else if (abilityType == 3) {
            if (ability instanceof IAndesSqliteAbility) {
                iAndesSqliteAbility = (IAndesSqliteAbility) ability;
            } else {
                iAndesSqliteAbility = null;
            }
            if (iAndesSqliteAbility != null) {
                // Unlike model abilities, the sqlite ability is set on the core at once, on the
                // calling thread.
                this.core.setSqliteRetrieval(new SqliteAbilityWrapper(iAndesSqliteAbility));
            }
        } else {
            // Kind 0 selects the unsupported-ability text, which includes the ability's toString.
            Logger.logLazyDebug("GallerySearchAdapter", new UnsupportedAbilityMessage(0, ability));
        }
    }

    @Override
    public final void registerSearchEntry(List<? extends AndesSearchEntry> andesSearchEntry) {
        KeywordCache keywordCache;
        for (AndesSearchEntry next : andesSearchEntry) {
            if (next instanceof AndesKeywordCacheEntry) {
                AndesKeywordCacheEntry andesKeywordCacheEntry = (AndesKeywordCacheEntry) next;
                KeywordCache keywordCache2 = new KeywordCache();
                // Starts false and takes the entry's loaded flag only after every field has been
                // copied.
                keywordCache2.keywordCacheLoaded = false;
                ConcurrentHashMap<Integer, HashSet<Integer>> mediaIdToLabelIdsMap = andesKeywordCacheEntry.getMediaIdToLabelIdsMap();
                if (mediaIdToLabelIdsMap != null) {
                    // Both the map and each label set are copied, so later changes to the entry's
                    // sets don't reach the cache; keys whose set is null are skipped.
                    keywordCache2.mediaIdToLabelIdsMap = new ConcurrentHashMap<>();
                    for (Map.Entry<Integer, HashSet<Integer>> entry : mediaIdToLabelIdsMap.entrySet()) {
                        Integer key = entry.getKey();
                        HashSet<Integer> value = entry.getValue();
                        if (value != null) {
                            keywordCache2.mediaIdToLabelIdsMap.put(key, new HashSet<>(value));
                        }
                    }
                }
                CopyOnWriteArrayList<ConcurrentHashMap<String, Object>> albumEntrySet = andesKeywordCacheEntry.getAlbumEntrySet();
                if (albumEntrySet != null) {
                    // Kept by reference rather than copied; the festival map and memories list
                    // below are treated the same way, so the cache and the entry share them.
                    keywordCache2.albumEntrySet = albumEntrySet;
                }
                Set<String[]> addressKeywordSet = andesKeywordCacheEntry.getAddressKeywordSet();
                if (addressKeywordSet != null) {
                    // The new set holds the same String[] objects as the entry's set; the arrays
                    // themselves are not copied.
                    keywordCache2.addressKeywordSet = new CopyOnWriteArraySet<>();
                    keywordCache2.addressKeywordSet.addAll(addressKeywordSet);
                }
                List<String[]> addressSet = andesKeywordCacheEntry.getAddressSet();
                if (addressSet != null) {
                    keywordCache2.addressSet = new CopyOnWriteArrayList<>();
                    keywordCache2.addressSet = new CopyOnWriteArrayList<>();
                    // Each address array is copied element by element, so the cache does not share
                    // arrays with the entry; a null array in the list throws NullPointerException
                    // at its length.
                    for (String[] address : addressSet) {
                        String[] array = new String[address.length];
                        for (int index = 0; index < address.length; index++) {
                            array[index] = address[index];
                        }
                        keywordCache2.addressSet.add(array);
                    }
                }
                List<Integer> yearList = andesKeywordCacheEntry.getYearList();
                if (yearList != null) {
                    keywordCache2.yearList = new CopyOnWriteArrayList<>();
                    keywordCache2.yearList.addAll(yearList);
                }
                List<Integer> monthList = andesKeywordCacheEntry.getMonthList();
                if (monthList != null) {
                    keywordCache2.monthList = new CopyOnWriteArrayList<>();
                    keywordCache2.monthList.addAll(monthList);
                }
                Map<String, Integer> personKeywordMap = andesKeywordCacheEntry.getPersonKeywordMap();
                if (personKeywordMap != null) {
                    keywordCache2.personKeywordMap = new ConcurrentHashMap<>();
                    keywordCache2.personKeywordMap.putAll(personKeywordMap);
                }
                Map<Integer, List<String>> labelIdToNameMap = andesKeywordCacheEntry.getLabelIdToNameMap();
                if (labelIdToNameMap != null) {
                    keywordCache2.labelIdToNameMap = new ConcurrentHashMap<>();
                    // Each name list is copied into a new ArrayList; labels whose list is null are
                    // left out.
                    for (Map.Entry<Integer, List<String>> entry2 : labelIdToNameMap.entrySet()) {
                        Integer key2 = entry2.getKey();
                        List<String> value2 = entry2.getValue();
                        if (value2 != null) {
                            keywordCache2.labelIdToNameMap.put(key2, new ArrayList<>(value2));
                        }
                    }
                }
                ConcurrentHashMap<Integer, String> festivalMap = andesKeywordCacheEntry.getFestivalMap();
                if (festivalMap != null) {
                    keywordCache2.festivalMap = festivalMap;
                }
                CopyOnWriteArrayList<String> memoriesAlbumSet = andesKeywordCacheEntry.getMemoriesAlbumSet();
                if (memoriesAlbumSet != null) {
                    keywordCache2.memoriesAlbumSet = memoriesAlbumSet;
                }
                keywordCache2.keywordCacheLoaded = andesKeywordCacheEntry.isKeywordCacheLoaded();
                keywordCache = keywordCache2;
            } else if (next instanceof AndesMediaIdEntry) {
                // Media-id entries produce no cache; the log reports the size of the entire list,
                // not one entry.
                Logger.logLazyDebug("GallerySearchAdapter", new SearchEntryMessage(andesSearchEntry, 0));
                keywordCache = null;
            } else {
                Logger.logLazyDebug("GallerySearchAdapter", new SearchEntryMessage(andesSearchEntry, 1));
                keywordCache = null;
            }
            // Only keyword entries reach the receiver; the other branches set the cache to null.
            if (keywordCache != null) {
                GalleryDataChangeReceiver.INSTANCE.onKeywordCacheDataChanged(keywordCache);
            }
        }
    }

    @Override
    public final void release() {
        SearchProvider searchProvider = this.core.components;
        ModelAbilityWrapper spamEngine = searchProvider.settings.sdkConfig;
        if (spamEngine != null) {
            spamEngine.release();
        }
        OcrSemanticEngineProxy ocrSemanticEngineProxy = searchProvider.stateHolder;
        ModelAbilityWrapper ocrEngine = ocrSemanticEngineProxy.config;
        // Stop runs before release on the same engine, and each step is skipped while the field is
        // null.
        if (ocrEngine != null) {
            ocrEngine.stop();
        }
        ModelAbilityWrapper ocrEngine2 = ocrSemanticEngineProxy.config;
        if (ocrEngine2 != null) {
            ocrEngine2.release();
        }
        GalleryDataChangeReceiver galleryDataChangeReceiver = searchProvider.config;
        // The receiver is notified with a null cache while keywordObserver is still set; clearing
        // the observer first would make that notification run with no observer attached.
        galleryDataChangeReceiver.onKeywordCacheDataChanged(null);
        galleryDataChangeReceiver.keywordObserver = null;
        galleryDataChangeReceiver.repository = null;
        galleryDataChangeReceiver.receivers.clear();
        SqlUtils.cache = null;
        // What setupKit built is gone, so the next init must run it again.
        this.core.initialized.set(false);
        BaseDictHandler baseDictHandler = this.dataHandler;
        if (baseDictHandler != null) {
            baseDictHandler.clearStore();
        }
        BaseDictHandler baseDictHandler2 = this.callHandler;
        if (baseDictHandler2 != null) {
            baseDictHandler2.clearStore();
        }
        // With both handlers null, call returns null and onDataChange ignores bundles until init
        // builds new ones.
        this.dataHandler = null;
        this.callHandler = null;
        CompletionHandler.FALLBACK_HELPER.getInstance().clearStore();
    }

    @Override
    public final void removeIxleLorListener(IIxleLorListener listener) {
    }

    @Override
    public final ISearchResults search(String query, SearchConfig searchConfig) {
        int andesSearchType = searchConfig.getAndesSearchType();
        Integer entityType = searchConfig.getEntityType();
        String searchValue = searchConfig.getSearchValue();
        MatrixCursor cursor = null;
        PhotosKit photosKit = this.core;
        if (entityType != null) {
            int intValue = entityType.intValue();
            if (!DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled) {
                Logger.logDebug("AndesPhotosKit", "[smartSearch] smartSearchEnabled == false");
            } else if (!photosKit.initialized.get()) {
                Logger.logDebug("AndesPhotosKit", "[smartSearchByBucketId] Please init kit first!!!");
            } else {
                cursor = photosKit.components.smartSearch(query, intValue, null);
            }
        } else {
            // 144 stays in effect on the generic path only for a type value it does not reassign.
            // Types 2, 4, 8 and 1024 take their own branches below and pass searchValue to
            // smartSearch.
            int searchFlags = 144;
            if (andesSearchType != 2) {
                if (andesSearchType != 4) {
                    if (andesSearchType != 8) {
                        if (andesSearchType != 1024) {
                            if (!DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled) {
                                Logger.logDebug("AndesPhotosKit", "[smartSearch] smartSearchEnabled == false");
                            } else if (!photosKit.initialized.get()) {
                                Logger.logDebug("AndesPhotosKit", "[smartSearch] Please init kit first!!!");
                            } else {
                                SearchProvider searchProvider = photosKit.components;
                                Logger.logLazyDebug("AndesSearchProvider", new SmartSearchMessage(query, andesSearchType));
                                Object escapeMap = LikeEscape.ESCAPE_MAP;
                                // Maps the kit's search type to the provider's search flags
                                if (andesSearchType != 1) {
                                    if (andesSearchType != 2) {
                                        if (andesSearchType == 4) {
                                            searchFlags = 240;
                                        } else if (andesSearchType == 8) {
                                            searchFlags = 4096;
                                        } else if (andesSearchType != 16) {
                                            if (andesSearchType == 32) {
                                                searchFlags = 3840;
                                            } else if (andesSearchType == 64) {
                                                searchFlags = 8192;
                                            } else if (andesSearchType == 128) {
                                                searchFlags = 12288;
                                            } else if (andesSearchType == 256) {
                                                searchFlags = 16384;
                                            } else if (andesSearchType == 512) {
                                                searchFlags = 20480;
                                            } else if (andesSearchType == 1024) {
                                                searchFlags = 160;
                                            } else if (andesSearchType == 2048) {
                                                searchFlags = 196608;
                                            } else if (andesSearchType == 4096) {
                                                searchFlags = 262144;
                                            } else if (andesSearchType == 8192) {
                                                searchFlags = 3145728;
                                            } else if (andesSearchType == 16384) {
                                                searchFlags = 131072;
                                            } else if (andesSearchType == 32768) {
                                                searchFlags = 786432;
                                            } else if (andesSearchType == 131072) {
                                                searchFlags = 983040;
                                            } else if (andesSearchType == 524288) {
                                                searchFlags = 16711680;
                                            } else {
                                                // A type not listed here, such as 3 or 65536, passes
                                                // -1 to smartSearch.
                                                searchFlags = -1;
                                            }
                                        } else {
                                            searchFlags = 15;
                                        }
                                    }
                                } else {
                                    searchFlags = 65536;
                                }
                                // The generic path always passes null as the value; only the
                                // dedicated branches forward searchValue.
                                cursor = searchProvider.smartSearch(query, searchFlags, null);
                            }
                        } else {
                            if (!DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled) {
                                Logger.logDebug("AndesPhotosKit", "[smartSearchByMemoryId] smartSearchEnabled == false");
                            } else if (!photosKit.initialized.get()) {
                                Logger.logDebug("AndesPhotosKit", "[smartSearchByMemoryId] Please init kit first!!!");
                            } else {
                                cursor = photosKit.components.smartSearch(query, 160, searchValue);
                            }
                        }
                    } else {
                        if (!DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled) {
                            Logger.logDebug("AndesPhotosKit", "[smartSearchByLabelId] smartSearchEnabled == false");
                        } else if (!photosKit.initialized.get()) {
                            Logger.logDebug("AndesPhotosKit", "[smartSearchByLabelId] Please init kit first!!!");
                        } else {
                            cursor = photosKit.components.smartSearch(query, 4096, searchValue);
                        }
                    }
                } else {
                    if (!DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled) {
                        Logger.logDebug("AndesPhotosKit", "[smartSearchByBucketId] smartSearchEnabled == false");
                    } else if (!photosKit.initialized.get()) {
                        Logger.logDebug("AndesPhotosKit", "[smartSearchByBucketId] Please init kit first!!!");
                    } else {
                        // TextUtils.isEmpty treats null and "" alike, so either one searches with
                        // 240 and no value, while any other value searches with 16 and that value.
                        boolean empty = TextUtils.isEmpty(searchValue);
                        SearchProvider searchProvider2 = photosKit.components;
                        if (empty) {
                            cursor = searchProvider2.smartSearch(query, 240, null);
                        } else {
                            cursor = searchProvider2.smartSearch(query, 16, searchValue);
                        }
                    }
                }
            } else {
                if (!DefaultSettings.DEFAULT_OPTIONS.isAndesSearchEnabled) {
                    Logger.logDebug("AndesPhotosKit", "[smartSearchByPersonId] smartSearchEnabled == false");
                } else if (!photosKit.initialized.get()) {
                    Logger.logDebug("AndesPhotosKit", "[smartSearchByPersonId] Please init kit first!!!");
                } else {
                    cursor = photosKit.components.smartSearch(query, 144, searchValue);
                }
            }
        }
        // The cursor may be null when a check failed, so callers always get a results object and
        // must check its cursor.
        SearchCursorResults searchCursorResults = new SearchCursorResults();
        searchCursorResults.cursor = cursor;
        return searchCursorResults;
    }
}
