// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import java.util.ArrayList;
import java.util.List;

/** An album of the gallery. mType: 0 bucket album, 2 video, 4 recycle bin, 5 enhanced text, 8 portrait blur, other. */
public class AndesAlbumEntry {
    public int mType;
    public String mBucketName;
    public List<Integer> mBucketIdList = new ArrayList<>();
    public List<AndesMediaIdEntry> mMediaIdEntries = new ArrayList<>();

    public AndesAlbumEntry() {
    }

    public AndesAlbumEntry(int type, String bucketName, List<Integer> bucketIdList, List<AndesMediaIdEntry> mediaIdEntries) {
        this.mType = type;
        this.mBucketName = bucketName;
        this.mBucketIdList = bucketIdList;
        this.mMediaIdEntries = mediaIdEntries;
    }
}
