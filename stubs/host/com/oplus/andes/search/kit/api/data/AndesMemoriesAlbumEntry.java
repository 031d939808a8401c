// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

/** A memories album of the gallery. */
public class AndesMemoriesAlbumEntry {
    public int memoriesId;
    public String memoriesName;

    public AndesMemoriesAlbumEntry() {
    }

    public AndesMemoriesAlbumEntry(int memoriesId, String memoriesName) {
        this.memoriesId = memoriesId;
        this.memoriesName = memoriesName;
    }
}
