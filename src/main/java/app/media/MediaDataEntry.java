/*
 * Holds one media record as a flat set of public fields: ids, file path and name, date parts,
 * album, people, GPS key and place names, OCR text, memories, labels and integer flags. Identity
 * is loose: equals treats two entries as the same when a positive gallery id, a positive media id
 * or a non-empty data path matches, so hashCode returns one constant and hash collections fall
 * back to equals. isPlaceholder picks out entries that have no gallery id, media id or path but
 * still carry a GPS key. toString prints every field in declaration order, partly through
 * StringOps.appendFour.
 */
package app.media;

import android.text.TextUtils;

import java.util.List;

import app.dict.loader.StringOps;

import kotlin.jvm.internal.Intrinsics;

public final class MediaDataEntry {
    /**
     * Boxed, so it may be null; equals and isPlaceholder never read it, and toString prints a null
     * id as "null".
     */
    public final Integer id;
    /**
     * -1 marks a missing gallery id for isPlaceholder(); equals ignores any value of 0 or below.
     */
    public int galleryId;
    /**
     * Like galleryId, -1 is the missing-id value isPlaceholder checks, and equals uses it only
     * when this entry's value is positive.
     */
    public int mediaId;
    public int mediaType;
    public final String mimeType;
    /**
     * Non-null when built, since the constructor checks it, but it may be empty; an empty path
     * counts as no path for isPlaceholder and never produces a match in equals.
     */
    public String data;
    public final String displayName;
    public String year;
    public String month;
    public String day;
    public Long datetaken;
    /**
     * Raw List fields carry no element type; toString prints them with their own toString, and a
     * null list prints as "null".
     */
    public List festival;
    public String bucketId;
    public String bucketDisplayName;
    public List personId;
    public List person;
    /**
     * isPlaceholder() treats both null and 0 as no GPS key.
     */
    public Long gpsKey;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
    public List ocr;
    public List memoriesName;
    public List memoriesId;
    public List labelId;
    public List label;
    public int cShotId;
    public int isTrashed;
    public int invalid;
    public int isFavorite;
    public int cardCaseType;
    public String md5;
    public String originalData;
    public int syncStatus;
    /**
     * Final and set only by the constructor; equals and hashCode ignore it, so two entries with
     * different checksums can still be equal.
     */
    public final int checksum;

    /**
     * Stores every argument as given, in declaration order; only data is checked, and a null data
     * throws before any field is set.
     */
    public MediaDataEntry(Integer id, int galleryId, int mediaId, int mediaType, String mimeType, String data, String displayName, String year, String month, String day, Long datetaken, List festival, String bucketId, String bucketDisplayName, List personId, List person, Long gpsKey, String country, String province, String city, String district, String street, String address, List ocr, List memoriesName, List memoriesId, List labelId, List label, int cShotId, int isTrashed, int invalid, int isFavorite, int cardCaseType, String md5, String originalData, int syncStatus, int checksum) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.id = id;
        this.galleryId = galleryId;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.data = data;
        this.displayName = displayName;
        this.year = year;
        this.month = month;
        this.day = day;
        this.datetaken = datetaken;
        this.festival = festival;
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.personId = personId;
        this.person = person;
        this.gpsKey = gpsKey;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
        this.ocr = ocr;
        this.memoriesName = memoriesName;
        this.memoriesId = memoriesId;
        this.labelId = labelId;
        this.label = label;
        this.cShotId = cShotId;
        this.isTrashed = isTrashed;
        this.invalid = invalid;
        this.isFavorite = isFavorite;
        this.cardCaseType = cardCaseType;
        this.md5 = md5;
        this.originalData = originalData;
        this.syncStatus = syncStatus;
        this.checksum = checksum;
    }

    // True for an entry without gallery id, media id and data path that still carries a non-zero GPS key.
    public final boolean isPlaceholder() {
        // Any usable gallery id, usable media id or non-empty path rules the entry out: galleryId
        // -1, mediaId -1 and data "" go on to the GPS check, while mediaId 7 returns false here.
        if (this.galleryId != -1 || this.mediaId != -1 || !TextUtils.isEmpty(this.data)) {
            return false;
        }
        Long gpsKey = this.gpsKey;
        // This works out to gpsKey being non-null and non-zero: a key of 42 gives true, while 0 or
        // null falls through to false.
        if (gpsKey != null && (gpsKey == null || gpsKey.longValue() != 0)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MediaDataEntry)) {
            return false;
        }
        MediaDataEntry other = (MediaDataEntry) obj;
        // Keys are tried in order: gallery id, then media id, then data path, and the first match
        // returns true; only this entry's ids must be positive, so galleryId 5 on both matches
        // even when media ids and paths differ.
        int thisGalleryId = this.galleryId;
        if (thisGalleryId <= 0 || other.galleryId != thisGalleryId) {
            int thisMediaId = this.mediaId;
            // Reached when gallery ids gave no match: mediaId 3 on both entries matches; otherwise
            // paths are compared only when the other path is non-empty, so two entries with ids 0
            // and path "" are unequal, while ids 0 and "/a/b.jpg" on both are equal.
            if ((thisMediaId <= 0 || other.mediaId != thisMediaId) && (other.data.length() <= 0 || !Intrinsics.areEqual(other.data, this.data))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal entries may differ in galleryId, mediaId and data, since one matching key is
        // enough, so every entry shares one hash value and lookups rely on equals.
        return 0;
    }

    @Override
    public final String toString() {
        // Copies each field into a local first, then appends "name=value" pairs in declaration
        // order between "MediaDataEntry(" and ")".
        Integer id = this.id;
        int galleryId = this.galleryId;
        int mediaId = this.mediaId;
        int mediaType = this.mediaType;
        String mimeType = this.mimeType;
        String data = this.data;
        String displayName = this.displayName;
        String year = this.year;
        String month = this.month;
        String day = this.day;
        Long datetaken = this.datetaken;
        List festival = this.festival;
        String bucketId = this.bucketId;
        String bucketDisplayName = this.bucketDisplayName;
        List personId = this.personId;
        List person = this.person;
        Long gpsKey = this.gpsKey;
        String country = this.country;
        String province = this.province;
        String city = this.city;
        String district = this.district;
        String street = this.street;
        String address = this.address;
        List ocr = this.ocr;
        List memoriesName = this.memoriesName;
        List memoriesId = this.memoriesId;
        List labelId = this.labelId;
        List label = this.label;
        int cShotId = this.cShotId;
        int isTrashed = this.isTrashed;
        int invalid = this.invalid;
        int isFavorite = this.isFavorite;
        int cardCaseType = this.cardCaseType;
        String md5 = this.md5;
        String originalData = this.originalData;
        int syncStatus = this.syncStatus;
        StringBuilder builder = new StringBuilder("MediaDataEntry(id=");
        builder.append(id);
        builder.append(", galleryId=");
        builder.append(galleryId);
        builder.append(", mediaId=");
        builder.append(mediaId);
        builder.append(", mediaType=");
        builder.append(mediaType);
        builder.append(", mimeType=");
        // Each appendFour call continues the chain as value, label, value, label, so the label
        // passed last belongs to the value appended next.
        StringOps.appendFour(builder, mimeType, ", data=", data, ", displayName=");
        StringOps.appendFour(builder, displayName, ", year=", year, ", month=");
        StringOps.appendFour(builder, month, ", day=", day, ", datetaken=");
        // No label is appended before this value because the preceding appendFour call ended with
        // ", datetaken=".
        builder.append(datetaken);
        builder.append(", festival=");
        builder.append(festival);
        builder.append(", bucketId=");
        StringOps.appendFour(builder, bucketId, ", bucketDisplayName=", bucketDisplayName, ", personId=");
        builder.append(personId);
        builder.append(", person=");
        builder.append(person);
        builder.append(", gpsKey=");
        builder.append(gpsKey);
        builder.append(", country=");
        builder.append(country);
        builder.append(", province=");
        StringOps.appendFour(builder, province, ", city=", city, ", district=");
        StringOps.appendFour(builder, district, ", street=", street, ", address=");
        builder.append(address);
        builder.append(", ocr=");
        builder.append(ocr);
        builder.append(", memoriesName=");
        builder.append(memoriesName);
        builder.append(", memoriesId=");
        builder.append(memoriesId);
        builder.append(", labelId=");
        builder.append(labelId);
        builder.append(", label=");
        builder.append(label);
        builder.append(", cShotId=");
        builder.append(cShotId);
        builder.append(", isTrashed=");
        builder.append(isTrashed);
        builder.append(", invalid=");
        builder.append(invalid);
        builder.append(", isFavorite=");
        builder.append(isFavorite);
        builder.append(", cardCaseType=");
        builder.append(cardCaseType);
        builder.append(", md5=");
        builder.append(md5);
        builder.append(", originalData=");
        builder.append(originalData);
        builder.append(", syncStatus=");
        builder.append(syncStatus);
        builder.append(", checksum=");
        // checksum has no local copy and is read straight from the field as the last pair.
        builder.append(this.checksum);
        builder.append(")");
        return builder.toString();
    }
}
