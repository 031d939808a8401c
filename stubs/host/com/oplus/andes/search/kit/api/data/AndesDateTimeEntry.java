// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import java.util.ArrayList;
import java.util.List;

/** The media of one date (a festival) in the keyword cache. */
public class AndesDateTimeEntry {
    public String mDate;
    public List<AndesMediaIdEntry> mMediaIdList = new ArrayList<>();

    public AndesDateTimeEntry() {
    }

    public AndesDateTimeEntry(String date, List<AndesMediaIdEntry> mediaIdList) {
        this.mDate = date;
        this.mMediaIdList = mediaIdList;
    }

    public boolean isEmpty() {
        return mMediaIdList == null || mMediaIdList.isEmpty();
    }
}
