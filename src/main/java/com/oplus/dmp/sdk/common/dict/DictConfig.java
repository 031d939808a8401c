/*
 * Holds the settings that locate and describe one dictionary file: its name, file name and folder,
 * format, element type, digest, split regex, source and a cache flag. The constructors and the
 * Builder start from the same defaults: string elements, a system-file source and caching on. The
 * Builder fills a fresh instance through the static helpers further down. getFullFilePath joins
 * folder and file name and normalizes blank parts in place, and toString serializes the fields to
 * JSON with Gson under the keys given by the SerializedName annotations.
 */
package com.oplus.dmp.sdk.common.dict;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import dict2.DictFormat;
import dict2.DictSource;
import dict2.ValueType;

import app.sql.SqlUtils;

import app.dict.error.DictException;

import java.io.File;
import java.util.Objects;

public class DictConfig
{
    /**
     * Leaves name, file name, folder, format, digest and split regex null. Gson also uses a
     * no-argument constructor when one exists, so these defaults survive for keys missing from
     * parsed JSON.
     */
    public DictConfig()
    {
        mElemType = ValueType.STRING;
        mFileLocationType = DictSource.SYSTEM_FILE;
        mIsCache = true;
    }

    public DictConfig(String dictName, String dictFileName, DictFormat dictType, String digest)
    {
        this.mElemType = ValueType.STRING;
        this.mFileLocationType = DictSource.SYSTEM_FILE;
        this.mIsCache = true;
        this.mDictName = dictName;
        this.mDictFileName = dictFileName;
        this.mDictType = dictType;
        this.mDigest = digest;
    }

    /**
     * Works like the four-argument form but takes a caller-chosen element type; folder path and
     * split regex stay null.
     */
    public DictConfig(String dictName, String dictFileName, DictFormat dictType, ValueType elemType, String digest)
    {
        this.mFileLocationType = DictSource.SYSTEM_FILE;
        this.mIsCache = true;
        this.mDictFileName = dictFileName;
        this.mDictType = dictType;
        this.mElemType = elemType;
        this.mDigest = digest;
        this.mDictName = dictName;
    }

    public String getDictFileFolderPath()
    {
        return mDictFileFolderPath;
    }

    public String getDictFileName()
    {
        return mDictFileName;
    }

    public String getDictName()
    {
        return this.mDictName;
    }

    public DictFormat getDictType()
    {
        return this.mDictType;
    }

    public String getDigest()
    {
        return mDigest;
    }

    public ValueType getElemType()
    {
        return mElemType;
    }

    public DictSource getFileLocationType()
    {
        return mFileLocationType;
    }

    /**
     * Normalizes before joining: a blank folder or file name is written back into the object as an
     * empty string, which can change what equals and hashCode compare afterwards. It throws
     * DictException with code 8 only when both parts are blank. A blank folder alone yields a path
     * that starts with the separator, such as "/words.txt" on a Unix system.
     */
    public String getFullFilePath()
    {
        if (SqlUtils.isBlank(mDictFileFolderPath))
        {
            mDictFileFolderPath = "";
        }

        if (SqlUtils.isBlank(mDictFileName))
        {
            mDictFileName = "";
        }

        if (SqlUtils.isBlank(mDictFileFolderPath) && SqlUtils.isBlank(mDictFileName))
        {
            throw new DictException("file path is empty", 8);
        }

        // Accepts either "/" or the platform separator as the last character so that no separator
        // is doubled. Folder "/data/dict/" with name "words.txt" gives "/data/dict/words.txt", and
        // folder "/data/dict" gives the same once the separator is inserted.
        if (mDictFileFolderPath.endsWith("/") || mDictFileFolderPath.endsWith(File.separator))
        {
            return mDictFileFolderPath + mDictFileName;
        }

        return mDictFileFolderPath + File.separator + mDictFileName;
    }

    public String getSplitRegex()
    {
        return this.mSplitRegex;
    }

    public boolean isCache()
    {
        return this.mIsCache;
    }

    public void setDictFileFolderPath(String dictFileFolderPath)
    {
        this.mDictFileFolderPath = dictFileFolderPath;
    }

    public void setDictFileName(String dictFileName)
    {
        this.mDictFileName = dictFileName;
    }

    public void setDictName(String dictName)
    {
        this.mDictName = dictName;
    }

    public void setDictType(DictFormat dictType)
    {
        this.mDictType = dictType;
    }

    public void setDigest(String digest)
    {
        this.mDigest = digest;
    }

    public void setElemType(ValueType elemType)
    {
        this.mElemType = elemType;
    }

    public void setSplitRegex(String splitRegex)
    {
        this.mSplitRegex = splitRegex;
    }

    /**
     * These static helpers write fields directly, and Builder.build relies on them. File location
     * type and the cache flag have no instance setters, so the helpers below are the only way to
     * change them after construction.
     */
    public static void setDictName2(DictConfig dictConfig, String dictName)
    {
        dictConfig.mDictName = dictName;
    }

    public static void resetDictType(DictConfig dictConfig)
    {
        dictConfig.mDictType = DictFormat.PLAINTEXT_HASH_SET;
    }

    public static void setDigest2(DictConfig dictConfig, String digest)
    {
        dictConfig.mDigest = digest;
    }

    public static void resetElemType(DictConfig dictConfig)
    {
        dictConfig.mElemType = ValueType.STRING;
    }

    public static void setDictFileName2(DictConfig dictConfig, String dictFileName)
    {
        dictConfig.mDictFileName = dictFileName;
    }

    public static void setDictFileFolderPath2(DictConfig dictConfig, String dictFileFolderPath)
    {
        dictConfig.mDictFileFolderPath = dictFileFolderPath;
    }

    public static void setFileLocationType(DictConfig dictConfig, DictSource fileLocationType)
    {
        dictConfig.mFileLocationType = fileLocationType;
    }

    public static void enableCache(DictConfig dictConfig)
    {
        dictConfig.mIsCache = true;
    }

    public static void clearSplitRegex(DictConfig dictConfig)
    {
        dictConfig.mSplitRegex = null;
    }

    // file location type and cache flag are not part of equality
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        DictConfig that = (DictConfig)obj;
        // Format and element type are compared with ==, and hashCode combines the same seven
        // fields, so the two stay consistent.
        return Objects.equals(mDictName, that.mDictName) && Objects.equals(mDictFileName, that.mDictFileName)
                && Objects.equals(mDictFileFolderPath, that.mDictFileFolderPath)
                && Objects.equals(mSplitRegex, that.mSplitRegex) && mDictType == that.mDictType
                && mElemType == that.mElemType && Objects.equals(mDigest, that.mDigest);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mDictName, mDictFileName, mDictFileFolderPath, mDictType, mSplitRegex, mElemType,
                mDigest);
    }

    /**
     * Gson writes each field under its SerializedName key and uses the raw field names for the
     * source and cache flag. By default it omits fields that are null.
     */
    @Override
    public String toString()
    {
        return new Gson().toJson(this);
    }

    @SerializedName("DictFileFolderPath")
    private String mDictFileFolderPath;

    @SerializedName("DictFileName")
    private String mDictFileName;

    @SerializedName("DictName")
    private String mDictName;

    @SerializedName("DictType")
    private DictFormat mDictType;

    /**
     * The digest is read and written under the key "Md5", so renaming the Java field leaves the
     * JSON unchanged, but editing this annotation changes it.
     */
    @SerializedName("Md5")
    private String mDigest;

    @SerializedName("ElemType")
    private ValueType mElemType;

    @SerializedName("SplitRegex")
    private String mSplitRegex;

    private DictSource mFileLocationType;

    private boolean mIsCache;

    /**
     * Builds a plain-text hash-set dictionary of strings with caching on; build throws
     * DictException code 7 when no name is set.
     */
    public static class Builder
    {
        /**
         * Only these five values can be chosen, and the file location starts as a system file
         * unless overridden.
         */
        private String mDictName;
        private String mDictFileName;
        private String mDictFileFolderPath;
        private String mDigest;
        private DictSource mFileLocationType = DictSource.SYSTEM_FILE;

        public Builder setDictName(String dictName)
        {
            this.mDictName = dictName;
            return this;
        }

        public Builder setDictFileName(String dictFileName)
        {
            this.mDictFileName = dictFileName;
            return this;
        }

        public Builder setDictFileFolderPath(String dictFileFolderPath)
        {
            this.mDictFileFolderPath = dictFileFolderPath;
            return this;
        }

        public Builder setDigest(String digest)
        {
            this.mDigest = digest;
            return this;
        }

        public Builder setFileLocationType(DictSource fileLocationType)
        {
            this.mFileLocationType = fileLocationType;
            return this;
        }

        /**
         * Only the name is checked here, so a missing file name and folder pass through and
         * surface later as DictException code 8 from getFullFilePath. The reset and enable calls
         * repeat what the no-argument constructor already set, and a null file location type
         * passed to the Builder is stored as null.
         */
        public DictConfig build()
        {
            if (mDictName == null || mDictName.isEmpty()) {
                throw new DictException("mDictName is null", 7);
            }
            DictConfig dictConfig = new DictConfig();
            setDictName2(dictConfig, mDictName);
            setDictFileName2(dictConfig, mDictFileName);
            setDictFileFolderPath2(dictConfig, mDictFileFolderPath);
            resetDictType(dictConfig);
            resetElemType(dictConfig);
            clearSplitRegex(dictConfig);
            setDigest2(dictConfig, mDigest);
            DictConfig.setFileLocationType(dictConfig, mFileLocationType);
            enableCache(dictConfig);
            return dictConfig;
        }
    }
}
