/*
 * Carries one search result entry as type, counts, cover media details, names and joined id
 * strings, plus a list of media id entries. It is built from a QueryResultEntryBuilder where
 * results are made and rebuilt from a Parcel where they are received. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. equals and hashCode use that same
 * parceled set minus coverDateTaken.
 */
package app.search.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.dict.loader.StringOps;
import app.parcel.ParcelCreator;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Only ten fields travel through a Parcel. count, sortOrder, group, idStr, coverGalleryId,
 * coverPersonId, coverMemoriesId and idEntries come back as defaults after a round trip.
 */
public final class QueryResultEntry implements Parcelable {

    /**
     * Parcelable requires this static creator; unparcelling goes through it.
     */
    public static final Parcelable.Creator<QueryResultEntry> CREATOR = new ParcelCreator(2);

    public final int type;

    public int count;

    public int localCount;

    public int coverId;
    public int coverMediaType;

    public long coverDateTaken;

    public int coverGalleryId;

    public int coverPersonId;

    public int coverMemoriesId;

    public final String name;

    public String subtitle;

    public String galleryIdStr;

    public String idStr;

    public final int groupId;

    public final int albumType;

    public int sortOrder;

    public int group;

    public final ArrayList idEntries = new ArrayList();

    /**
     * Reads four ints, a long, three strings and two ints in writeToParcel's order; changing one
     * side alone shifts every later field.
     */
    public QueryResultEntry(Parcel parcel) {
        this.coverGalleryId = 0;
        this.coverPersonId = 0;
        this.coverMemoriesId = 0;
        this.type = parcel.readInt();
        this.localCount = parcel.readInt();
        this.coverId = parcel.readInt();
        this.coverMediaType = parcel.readInt();
        this.coverDateTaken = parcel.readLong();
        this.name = parcel.readString();
        this.subtitle = parcel.readString();
        this.galleryIdStr = parcel.readString();
        this.groupId = parcel.readInt();
        this.albumType = parcel.readInt();
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && QueryResultEntry.class == obj.getClass()) {
            QueryResultEntry queryResultEntry = (QueryResultEntry) obj;
            // count, sortOrder, group, idStr, idEntries, coverDateTaken and the three cover ids
            // play no part in equality.
            if (this.type != queryResultEntry.type || this.localCount != queryResultEntry.localCount || this.coverId != queryResultEntry.coverId || this.coverMediaType != queryResultEntry.coverMediaType || this.groupId != queryResultEntry.groupId || this.albumType != queryResultEntry.albumType || !Objects.equals(this.name, queryResultEntry.name) || !Objects.equals(this.subtitle, queryResultEntry.subtitle) || !Objects.equals(this.galleryIdStr, queryResultEntry.galleryIdStr)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final int hashCode() {
        int i = ((this.type * 31) + this.localCount) * 31;
        int i2 = this.coverId;
        int i3 = (((i + (i2 ^ (i2 >>> 32))) * 31) + this.coverMediaType) * 31;
        String str = this.name;
        int hashCode = (i3 + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.subtitle;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.galleryIdStr;
        return ((((hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31) + this.groupId) * 31) + this.albumType;
    }

    public final boolean isSpecialAlbum() {
        // Tests the bit with value 2: type 3 gives true, type 4 gives false.
        return (this.type & 2) != 0;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("QueryResultEntry{mType=");
        sb.append(this.type);
        sb.append(", mLocalCount=");
        sb.append(this.localCount);
        sb.append(", mCount=");
        sb.append(this.count);
        sb.append(", mCoverId=");
        sb.append(this.coverId);
        sb.append(", mCoverMediaType=");
        sb.append(this.coverMediaType);
        sb.append(", mCoverDateTaken=");
        sb.append(this.coverDateTaken);
        sb.append(", mName='");
        sb.append(this.name);
        sb.append("', mMediaIdEntryList.size=");
        // Only the size of idEntries is printed, not its contents.
        sb.append(this.idEntries.size());
        sb.append(", mGroupId=");
        sb.append(this.groupId);
        sb.append(", mAlbumType=");
        sb.append(this.albumType);
        sb.append(", mCoverGalleryId=");
        sb.append(this.coverGalleryId);
        sb.append(", mCoverPersonId=");
        sb.append(this.coverPersonId);
        sb.append(", mCoverMemoriesId=");
        sb.append(this.coverMemoriesId);
        sb.append(", mGalleryIdStr='");
        return StringOps.appendTwo(sb, this.galleryIdStr, "'}");
    }

    /**
     * Keep this order and field set in step with the Parcel constructor; flags are ignored.
     */
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.localCount);
        parcel.writeInt(this.coverId);
        parcel.writeInt(this.coverMediaType);
        parcel.writeLong(this.coverDateTaken);
        parcel.writeString(this.name);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.galleryIdStr);
        parcel.writeInt(this.groupId);
        parcel.writeInt(this.albumType);
    }

    /**
     * Builder values are copied. coverEntry, when present, supplies coverGalleryId, coverMediaType
     * and coverDateTaken. Without it coverGalleryId is the builder's and the other two stay 0.
     */
    public QueryResultEntry(QueryResultEntryBuilder queryResultEntryBuilder) {
        this.coverGalleryId = 0;
        this.coverPersonId = 0;
        this.coverMemoriesId = 0;
        this.type = queryResultEntryBuilder.type;
        this.count = queryResultEntryBuilder.totalCount;
        this.localCount = queryResultEntryBuilder.listSize;
        this.name = queryResultEntryBuilder.name;
        this.subtitle = queryResultEntryBuilder.subtitle;
        this.galleryIdStr = queryResultEntryBuilder.galleryIdsJoined;
        this.idStr = queryResultEntryBuilder.mediaIdsJoined;
        // Elements are added to this entry's own list, so later additions to the builder's list do
        // not show here.
        this.idEntries.addAll(queryResultEntryBuilder.mediaIds);
        this.groupId = queryResultEntryBuilder.groupId;
        this.albumType = queryResultEntryBuilder.albumType;
        this.coverId = queryResultEntryBuilder.coverId;
        this.coverPersonId = queryResultEntryBuilder.coverPersonId;
        this.coverMemoriesId = queryResultEntryBuilder.coverMemoriesId;
        this.sortOrder = queryResultEntryBuilder.sortOrder;
        this.group = queryResultEntryBuilder.positionType;
        // Set before the coverEntry check so that a present coverEntry overrides it.
        this.coverGalleryId = queryResultEntryBuilder.coverGalleryId;
        AndesMediaIdEntry andesMediaIdEntry = queryResultEntryBuilder.coverEntry;
        if (andesMediaIdEntry != null) {
            this.coverGalleryId = andesMediaIdEntry.galleryId;
            this.coverMediaType = andesMediaIdEntry.mediaType;
            this.coverDateTaken = andesMediaIdEntry.dateTaken;
        }
    }
}
