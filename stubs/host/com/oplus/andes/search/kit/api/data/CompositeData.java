// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One item of the fused ranking, in the result cursor's extras under "search_composite_result_entries". */
public class CompositeData implements Parcelable {
    private final int galleryId;
    private final float rrfScore;
    private final String extra;

    public CompositeData(int galleryId, float rrfScore, String extra) {
        this.galleryId = galleryId;
        this.rrfScore = rrfScore;
        this.extra = extra;
    }

    /** Kotlin-style defaults constructor: bit i of mask set means parameter i takes its default (0/null). */
    public CompositeData(int galleryId, float rrfScore, String extra, int mask, Object marker) {
        this((mask & 1) != 0 ? 0 : galleryId, (mask & 2) != 0 ? 0f : rrfScore, (mask & 4) != 0 ? null : extra);
    }

    protected CompositeData(Parcel in) {
        this(in.readInt(), in.readFloat(), in.readString());
    }

    public int getGalleryId() {
        return galleryId;
    }

    public float getRrfScore() {
        return rrfScore;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(galleryId);
        out.writeFloat(rrfScore);
        out.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompositeData> CREATOR = new Creator<CompositeData>() {
        @Override
        public CompositeData createFromParcel(Parcel in) {
            return new CompositeData(in);
        }

        @Override
        public CompositeData[] newArray(int size) {
            return new CompositeData[size];
        }
    };

    @Override
    public String toString() {
        return "CompositeData(galleryId=" + galleryId + ", rrfScore=" + rrfScore + ", extra=" + extra + ")";
    }
}
