// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's keyword lookup collections (registerSearchEntry). Three getters are raw: the kit
 * reads their elements as the field types say, but one caller declares other type arguments.
 */
@SuppressWarnings("rawtypes")
public class AndesKeywordCacheEntry extends AndesSearchEntry {
    private ConcurrentHashMap<Integer, HashSet<Integer>> mediaIdToLabelIdsMap;
    private CopyOnWriteArrayList<AndesAlbumEntry> albumEntrySet;
    private Set<String[]> addressKeywordSet;
    private List<String[]> addressSet;
    private List<Integer> yearList;
    private List<Integer> monthList;
    /** person id to person name */
    private Map<Integer, String> personKeywordMap;
    private Map<Integer, List<String>> labelIdToNameMap;
    /** festival name to its media */
    private ConcurrentHashMap<String, AndesDateTimeEntry> festivalMap;
    private CopyOnWriteArrayList<AndesMemoriesAlbumEntry> memoriesAlbumSet;
    private boolean keywordCacheLoaded;

    public ConcurrentHashMap<Integer, HashSet<Integer>> getMediaIdToLabelIdsMap() {
        return mediaIdToLabelIdsMap;
    }

    public void setMediaIdToLabelIdsMap(ConcurrentHashMap<Integer, HashSet<Integer>> mediaIdToLabelIdsMap) {
        this.mediaIdToLabelIdsMap = mediaIdToLabelIdsMap;
    }

    /** Elements are AndesAlbumEntry. */
    public CopyOnWriteArrayList getAlbumEntrySet() {
        return albumEntrySet;
    }

    public void setAlbumEntrySet(CopyOnWriteArrayList<AndesAlbumEntry> albumEntrySet) {
        this.albumEntrySet = albumEntrySet;
    }

    public Set<String[]> getAddressKeywordSet() {
        return addressKeywordSet;
    }

    public void setAddressKeywordSet(Set<String[]> addressKeywordSet) {
        this.addressKeywordSet = addressKeywordSet;
    }

    public List<String[]> getAddressSet() {
        return addressSet;
    }

    public void setAddressSet(List<String[]> addressSet) {
        this.addressSet = addressSet;
    }

    public List<Integer> getYearList() {
        return yearList;
    }

    public void setYearList(List<Integer> yearList) {
        this.yearList = yearList;
    }

    public List<Integer> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<Integer> monthList) {
        this.monthList = monthList;
    }

    /** Keys are person ids (Integer), values person names (String). */
    public Map getPersonKeywordMap() {
        return personKeywordMap;
    }

    public void setPersonKeywordMap(Map<Integer, String> personKeywordMap) {
        this.personKeywordMap = personKeywordMap;
    }

    public Map<Integer, List<String>> getLabelIdToNameMap() {
        return labelIdToNameMap;
    }

    public void setLabelIdToNameMap(Map<Integer, List<String>> labelIdToNameMap) {
        this.labelIdToNameMap = labelIdToNameMap;
    }

    /** Keys are festival names (String), values AndesDateTimeEntry. */
    public ConcurrentHashMap getFestivalMap() {
        return festivalMap;
    }

    public void setFestivalMap(ConcurrentHashMap<String, AndesDateTimeEntry> festivalMap) {
        this.festivalMap = festivalMap;
    }

    /** Elements are AndesMemoriesAlbumEntry. */
    public CopyOnWriteArrayList getMemoriesAlbumSet() {
        return memoriesAlbumSet;
    }

    public void setMemoriesAlbumSet(CopyOnWriteArrayList<AndesMemoriesAlbumEntry> memoriesAlbumSet) {
        this.memoriesAlbumSet = memoriesAlbumSet;
    }

    public boolean isKeywordCacheLoaded() {
        return keywordCacheLoaded;
    }

    public void setKeywordCacheLoaded(boolean keywordCacheLoaded) {
        this.keywordCacheLoaded = keywordCacheLoaded;
    }
}
