// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** One gallery media row as the host sends it with "method_keyword_change" (key "param_keyword_data"). */
public class AndesMediaDataEntry implements Parcelable {
    public int galleryId;
    public int mediaId;
    public Integer mediaType;
    public String mimeType;
    public String data;
    public String displayName;
    public String year;
    public String month;
    public String day;
    public Long datetaken;
    public List<String> festival;
    public String bucketId;
    public String bucketDisplayName;
    public List<String> personId;
    public List<String> personName;
    public Long gpsKey;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String address;
    public List<String> ocr;
    public List<String> memoriesName;
    public List<String> memoriesId;
    public List<String> labelId;
    public List<String> label;
    public Integer cShotId;
    public Integer isTrashed;
    public Integer invalid;
    public Integer isFavorite;
    public Integer cardCaseType;
    public String md5;
    public String originalData;

    public AndesMediaDataEntry() {
    }

    protected AndesMediaDataEntry(Parcel in) {
        galleryId = in.readInt();
        mediaId = in.readInt();
        mediaType = readInteger(in);
        mimeType = in.readString();
        data = in.readString();
        displayName = in.readString();
        year = in.readString();
        month = in.readString();
        day = in.readString();
        datetaken = readLong(in);
        festival = in.createStringArrayList();
        bucketId = in.readString();
        bucketDisplayName = in.readString();
        personId = in.createStringArrayList();
        personName = in.createStringArrayList();
        gpsKey = readLong(in);
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        address = in.readString();
        ocr = in.createStringArrayList();
        memoriesName = in.createStringArrayList();
        memoriesId = in.createStringArrayList();
        labelId = in.createStringArrayList();
        label = in.createStringArrayList();
        cShotId = readInteger(in);
        isTrashed = readInteger(in);
        invalid = readInteger(in);
        isFavorite = readInteger(in);
        cardCaseType = readInteger(in);
        md5 = in.readString();
        originalData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(galleryId);
        out.writeInt(mediaId);
        writeInteger(out, mediaType);
        out.writeString(mimeType);
        out.writeString(data);
        out.writeString(displayName);
        out.writeString(year);
        out.writeString(month);
        out.writeString(day);
        writeLong(out, datetaken);
        out.writeStringList(festival);
        out.writeString(bucketId);
        out.writeString(bucketDisplayName);
        out.writeStringList(personId);
        out.writeStringList(personName);
        writeLong(out, gpsKey);
        out.writeString(country);
        out.writeString(province);
        out.writeString(city);
        out.writeString(district);
        out.writeString(street);
        out.writeString(address);
        out.writeStringList(ocr);
        out.writeStringList(memoriesName);
        out.writeStringList(memoriesId);
        out.writeStringList(labelId);
        out.writeStringList(label);
        writeInteger(out, cShotId);
        writeInteger(out, isTrashed);
        writeInteger(out, invalid);
        writeInteger(out, isFavorite);
        writeInteger(out, cardCaseType);
        out.writeString(md5);
        out.writeString(originalData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AndesMediaDataEntry> CREATOR = new Creator<AndesMediaDataEntry>() {
        @Override
        public AndesMediaDataEntry createFromParcel(Parcel in) {
            return new AndesMediaDataEntry(in);
        }

        @Override
        public AndesMediaDataEntry[] newArray(int size) {
            return new AndesMediaDataEntry[size];
        }
    };

    private static void writeInteger(Parcel out, Integer value) {
        out.writeInt(value != null ? 1 : 0);
        if (value != null) {
            out.writeInt(value);
        }
    }

    private static Integer readInteger(Parcel in) {
        return in.readInt() != 0 ? in.readInt() : null;
    }

    private static void writeLong(Parcel out, Long value) {
        out.writeInt(value != null ? 1 : 0);
        if (value != null) {
            out.writeLong(value);
        }
    }

    private static Long readLong(Parcel in) {
        return in.readInt() != 0 ? in.readLong() : null;
    }
}
