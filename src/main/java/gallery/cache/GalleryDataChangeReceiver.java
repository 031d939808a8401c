/*
 * Rebuilds the searchable private-keyword set whenever a new KeywordCache arrives, and keeps the
 * observer's cached entry list and the repository in sync with it. Each keyword category in the
 * cache (years, months, persons, address parts, festivals, albums, labels, memories) becomes a
 * PrivateEntry with a type, a value and a display text, and a HashSet removes duplicates. The
 * entries, together with the entity dictionary, are registered with EntityMatcher. They are then
 * compared with the cached list held in the observer's helper: new entries are inserted through a
 * coroutine, and stale entries that have ids are deleted through DispatchConsumer kind 0.
 * keywordObserver must be set before this is called, or every update is dropped with only a
 * warning.
 */
package gallery.cache;

import app.classify.EntityDictLoader;
import app.classify.Logger;
import app.entity.filter.EntityMatcher;
import app.search5.SearchUtils;
import app.media.PrivateEntry;
import app.repository.InsertAllContinuation;
import app.search.TypedDelegate;
import app.search.model.KeywordCache;
import app.search.model.PrivateData;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import com.oplus.andes.search.kit.api.data.AndesAlbumEntry;
import com.oplus.andes.search.kit.api.data.AndesMemoriesAlbumEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GalleryDataChangeReceiver {
    /**
     * The single instance comes from ReceiverHolder, and it is never created here.
     */
    public static final GalleryDataChangeReceiver INSTANCE = ReceiverHolder.INSTANCE;
    public SearchUtils keywordObserver;
    public TypedDelegate repository;
    public final CopyOnWriteArrayList receivers;

    public GalleryDataChangeReceiver() {
        this.receivers = new CopyOnWriteArrayList();
    }

    public final void onKeywordCacheDataChanged(KeywordCache keywordCache) {
        if (this.keywordObserver == null) {
            Logger.logWarn("GalleryDataChangeReceiver", "[onKeywordCacheDataChanged] mKeywordCacheDataObserver == null.");
            return;
        }
        Logger.logDebug("GalleryDataChangeReceiver", "[onKeywordCacheDataChanged] keywordCache: " + keywordCache);
        SearchUtils cacheDataObserve = this.keywordObserver;
        // The cache is stored on the observer before the null check, so a null update also clears
        // the observer's source.
        cacheDataObserve.source = keywordCache;
        if (keywordCache == null) {
            Logger.logWarn("KeywordCacheDataObserve", "[saveKeywordCacheToDB] failed, mKeywordCache == null.");
            return;
        }
        // Every branch adds to this set, so two entries that are equal under PrivateEntry.equals
        // collapse into one.
        HashSet hashSet = new HashSet();
        CopyOnWriteArrayList yearList = ((KeywordCache) cacheDataObserve.source).yearList;
        if (yearList != null) {
            for (Integer year : (CopyOnWriteArrayList<Integer>) yearList) {
                hashSet.add(new PrivateEntry(null, "year", String.valueOf(year), String.valueOf(year)));
            }
        }
        CopyOnWriteArrayList monthList = ((KeywordCache) cacheDataObserve.source).monthList;
        if (monthList != null) {
            for (Integer month : (CopyOnWriteArrayList<Integer>) monthList) {
                // The display text gets the month suffix; for example, month 3 gives value "3" and
                // display "3月".
                hashSet.add(new PrivateEntry(null, "month", String.valueOf(month), month + "月"));
            }
        }
        ConcurrentHashMap personKeywordMap = ((KeywordCache) cacheDataObserve.source).personKeywordMap;
        if (personKeywordMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) personKeywordMap.entrySet()) {
                if (entry.getValue() != null) {
                    // Entries with a null value are skipped; otherwise the key becomes the value
                    // and the mapped string becomes the display text.
                    hashSet.add(new PrivateEntry(null, "person", String.valueOf(entry.getKey()), (String) entry.getValue()));
                }
            }
        }
        CopyOnWriteArrayList addressList = ((KeywordCache) cacheDataObserve.source).addressSet;
        if (addressList != null) {
            // An address array can hold at most six elements, because index i reads
            // addressLevels[i - 1] and only five levels exist.
            String[] addressLevels = {"country", "province", "city", "district", "street"};
            // Index 0 of each address array is skipped; indices 1.. map to the address levels.
            for (String[] address : (CopyOnWriteArrayList<String[]>) addressList) {
                for (int i = 1; i < address.length; i++) {
                    String part = address[i];
                    if (part != null) {
                        hashSet.add(new PrivateEntry(null, addressLevels[i - 1], part, part));
                    }
                }
            }
        }
        ConcurrentHashMap festivalMap = ((KeywordCache) cacheDataObserve.source).festivalMap;
        if (festivalMap != null) {
            Iterator it = festivalMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry2 = (Map.Entry) it.next();
                // Only the key is used, both as value and as display text; the map value is only
                // checked to be non-null.
                if (entry2.getValue() != null) {
                    hashSet.add(new PrivateEntry(null, "festival", (String) entry2.getKey(), (String) entry2.getKey()));
                }
            }
        }
        CopyOnWriteArrayList albumEntrySet = ((KeywordCache) cacheDataObserve.source).albumEntrySet;
        if (albumEntrySet == null) {
            Logger.logWarn("KeywordCacheDataObserve", "[buildAlbumEntry] failed, mKeywordCache.getAlbumEntrySet() == null.");
        } else {
            Iterator it2 = albumEntrySet.iterator();
            while (it2.hasNext()) {
                AndesAlbumEntry andesAlbumEntry = (AndesAlbumEntry) it2.next();
                StringBuilder sb = new StringBuilder();
                PrivateEntry albumEntry;
                switch (andesAlbumEntry.mType) {
                    case 0:
                        // Bucket ids are joined with commas, so ids [3, 7] give the value "3,7"
                        // and the bucket name is used as display text.
                        for (int i2 = 0; i2 < andesAlbumEntry.mBucketIdList.size(); i2++) {
                            sb.append((Object) andesAlbumEntry.mBucketIdList.get(i2)).append(",");
                        }
                        // Removes the trailing comma; with an empty bucket id list this becomes
                        // deleteCharAt(-1) and throws StringIndexOutOfBoundsException.
                        sb.deleteCharAt(sb.length() - 1);
                        hashSet.add(new PrivateEntry(null, "album", sb.toString(), andesAlbumEntry.mBucketName));
                        // The continue skips the shared add below, since this case has already
                        // added its entry.
                        continue;
                    case 2:
                        albumEntry = new PrivateEntry(null, "video_album", andesAlbumEntry.mBucketName, andesAlbumEntry.mBucketName);
                        break;
                    case 4:
                        albumEntry = new PrivateEntry(null, "recycle_album", andesAlbumEntry.mBucketName, andesAlbumEntry.mBucketName);
                        break;
                    case 5:
                        albumEntry = new PrivateEntry(null, "enhance_text_album", andesAlbumEntry.mBucketName, andesAlbumEntry.mBucketName);
                        break;
                    case 8:
                        albumEntry = new PrivateEntry(null, "portrait_blur_album", andesAlbumEntry.mBucketName, andesAlbumEntry.mBucketName);
                        break;
                    default:
                        albumEntry = new PrivateEntry(null, "other_album", andesAlbumEntry.mBucketName, andesAlbumEntry.mBucketName);
                        break;
                }
                hashSet.add(albumEntry);
            }
        }
        ConcurrentHashMap labelIdToNameMap = ((KeywordCache) cacheDataObserve.source).labelIdToNameMap;
        if (labelIdToNameMap != null) {
            Iterator it3 = labelIdToNameMap.entrySet().iterator();
            while (it3.hasNext()) {
                Map.Entry entry3 = (Map.Entry) it3.next();
                if (entry3.getValue() != null) {
                    // Each name in a label's list becomes its own entry, and all of them share the
                    // label id as their value.
                    for (String labelName : (List<String>) entry3.getValue()) {
                        hashSet.add(new PrivateEntry(null, "label", String.valueOf(entry3.getKey()), labelName));
                    }
                }
            }
        }
        List memoriesAlbumSet = ((KeywordCache) cacheDataObserve.source).memoriesAlbumSet;
        if (memoriesAlbumSet != null) {
            Iterator it4 = memoriesAlbumSet.iterator();
            while (it4.hasNext()) {
                AndesMemoriesAlbumEntry andesMemoriesAlbumEntry = (AndesMemoriesAlbumEntry) it4.next();
                hashSet.add(new PrivateEntry(null, "memories", String.valueOf(andesMemoriesAlbumEntry.memoriesId), andesMemoriesAlbumEntry.memoriesName));
            }
        }
        ArrayList entries = new ArrayList(hashSet);
        // Matcher registration uses the whole rebuilt set plus the entity dictionary, before the
        // diff against the cache shrinks the entries list.
        ArrayList copyFromEntries = PrivateData.copyFromEntries(entries);
        copyFromEntries.addAll(EntityDictLoader.loadEntityDict());
        EntityMatcher.registerEntities(copyFromEntries, false);
        ArrayList arrayList2 = new ArrayList();
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) cacheDataObserve.helper;
        // Entries already cached are dropped from the new list; cached entries no longer present
        // and stored with an id are collected for deletion.
        nextCached:
        for (PrivateEntry cachedEntry : (CopyOnWriteArrayList<PrivateEntry>) copyOnWriteArrayList) {
            for (PrivateEntry newEntry : (ArrayList<PrivateEntry>) entries) {
                if (cachedEntry.equals(newEntry)) {
                    // The labelled continue right after the remove leaves the inner loop at once,
                    // so the list that was just changed is never iterated again.
                    entries.remove(newEntry);
                    continue nextCached;
                }
            }
            // Cached entries without an id are dropped from consideration and never scheduled for
            // deletion.
            if (cachedEntry.id != null) {
                arrayList2.add(cachedEntry);
            }
        }
        TypedDelegate delegate = (TypedDelegate) cacheDataObserve.holder;
        if (delegate != null) {
            // Insertion is gated on the rebuilt set rather than on the remaining new entries, and
            // it is skipped entirely when no repository delegate is set, so the cached list then
            // stays as it was.
            if (!hashSet.isEmpty()) {
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new InsertAllContinuation(entries, delegate, null));
                // The cache is updated right away, without waiting for the asynchronous insert to
                // finish.
                copyOnWriteArrayList.addAll(entries);
            }
            if (!arrayList2.isEmpty()) {
                // Each stale entry is deleted asynchronously through the observer's repository,
                // and is then removed from the cached list.
                arrayList2.forEach(new DispatchConsumer(0, cacheDataObserve));
                copyOnWriteArrayList.removeAll(arrayList2);
            }
        }
    }


}
