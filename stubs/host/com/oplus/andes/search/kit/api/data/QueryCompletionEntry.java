// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A completion the host returns for a query (reply key "param_complete_result"). */
public class QueryCompletionEntry implements Parcelable {
    public int entityType;
    public String completedQuery;
    public String entityValue;
    public String rawQuery;

    public QueryCompletionEntry() {
    }

    public QueryCompletionEntry(int entityType, String completedQuery, String entityValue, String rawQuery) {
        this.entityType = entityType;
        this.completedQuery = completedQuery;
        this.entityValue = entityValue;
        this.rawQuery = rawQuery;
    }

    protected QueryCompletionEntry(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(entityType);
        out.writeString(completedQuery);
        out.writeString(entityValue);
        out.writeString(rawQuery);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QueryCompletionEntry> CREATOR = new Creator<QueryCompletionEntry>() {
        @Override
        public QueryCompletionEntry createFromParcel(Parcel in) {
            return new QueryCompletionEntry(in);
        }

        @Override
        public QueryCompletionEntry[] newArray(int size) {
            return new QueryCompletionEntry[size];
        }
    };
}
