// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One keyword row of a search result cursor, in its extras under "keyword_entries". */
public class AndesKeywordEntry implements Parcelable {
    public final int type;
    public final String name;
    public final int id;
    public final int albumType;
    public final boolean combined;

    public AndesKeywordEntry(int type, String name, int id, int albumType, boolean combined) {
        this.type = type;
        this.name = name;
        this.id = id;
        this.albumType = albumType;
        this.combined = combined;
    }

    protected AndesKeywordEntry(Parcel in) {
        this(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(name);
        out.writeInt(id);
        out.writeInt(albumType);
        out.writeInt(combined ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AndesKeywordEntry> CREATOR = new Creator<AndesKeywordEntry>() {
        @Override
        public AndesKeywordEntry createFromParcel(Parcel in) {
            return new AndesKeywordEntry(in);
        }

        @Override
        public AndesKeywordEntry[] newArray(int size) {
            return new AndesKeywordEntry[size];
        }
    };

    @Override
    public String toString() {
        return "AndesKeywordEntry(type=" + type + ", name=" + name + ", id=" + id + ", albumType=" + albumType
                + ", combined=" + combined + ")";
    }
}
