/*
 * Captures the settings of one index field from a VectorFieldBuilder. It copies them into fields
 * at construction and keeps the builder so that check can rerun its validation. The vector flags
 * decide whether the field is a chunk-level or doc-level vector, and equals, hashCode,
 * toJsonString and toString all work from the copied fields. The tokenizer list is held as the
 * builder's own reference, not a copy.
 */
package com.oplus.dmp.sdk.index.config;

import chunk.ChunkGetter;
import chunk.ChunkSetter;

import tokenizer.TokenizerType;

import index.config.DataType;
import index.config.IndexConfigException;
import index.config.VectorFieldBuilder;

import app.search.util.SearchUtils;
import app.sql.SqlUtils;

import java.util.Base64;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 索引字段的配置项
 */
public class VectorFieldConfig
{
    private static final String TAG = "VectorFieldConfig";

    /**
     * check validates this builder, not the copied fields, so changes made to the builder after
     * construction affect check but not equals or toJsonString.
     */
    private VectorFieldBuilder mBuilder;

    /**
     * 配置项：字段名称
     */
    private String mName;

    /**
     * 配置项：数据类型
     */
    private DataType mType;

    /**
     * 配置项：是否可空
     */
    private boolean mNullable;

    /**
     * 配置项：默认值
     */
    private Object mDefaultValue;

    /**
     * 配置项：是否存储该字段，默认true，即存储
     */
    private boolean mStored = true;

    /**
     * 配置项：最大位置记录个数
     */
    private int mMaxPositionCount = 0;

    /**
     * 配置项：分块获取器
     */
    private ChunkGetter mChunkGetter;

    /**
     * 配置项：分块设置器
     */
    private ChunkSetter mChunkSetter;

    /**
     * 配置项：是否doc级别的搜索
     */
    private boolean mIsSearchDocLevel;


    /**
     * 配置项：是否为向量字段
     */
    private boolean mIsVector;


    /**
     * 配置项：是否doc级别的向量
     */
    private boolean mIsVectorDocLevel;

    /**
     * 配置项：分词器，支持多个分词器
     */
    private List<TokenizerType> mTokenizers;

    public VectorFieldConfig(VectorFieldBuilder builder, int ignored)
    {
        this(builder);
    }

    private VectorFieldConfig(VectorFieldBuilder builder)
    {
        this.mName = builder.name;
        this.mType = builder.dataType;
        this.mNullable = builder.nullable;
        this.mDefaultValue = builder.defaultValue;
        this.mStored = builder.stored;
        this.mMaxPositionCount = builder.maxPositionCount;
        // The cast throws ClassCastException if the builder holds a chunk getter of another type.
        this.mChunkGetter = (ChunkGetter) builder.chunkGetter;
        this.mChunkSetter = builder.chunkSetter;
        this.mIsSearchDocLevel = builder.isSearchDocLevel;
        this.mIsVector = builder.isVector;
        this.mIsVectorDocLevel = builder.isVectorDocLevel;
        this.mTokenizers = builder.tokenizers;
        this.mBuilder = builder;
    }

    /**
     * Turns an IndexConfigException from validation into false with an error log; any other
     * exception from validate still propagates.
     */
    public boolean check()
    {
        try
        {
            mBuilder.validate();
        }
        catch (IndexConfigException e)
        {
            SqlUtils.logError(TAG, "check vector field config happen error : " + e);
            return false;
        }

        return true;
    }

    /**
     * The doc-level flag splits vector fields in two: isVector true with doc level false is a
     * chunk vector, and true with true is a doc vector. A non-vector field returns false from both
     * checks, whatever its doc-level flag.
     */
    public boolean checkIsChunkVector()
    {
        return this.mIsVector && !this.mIsVectorDocLevel;
    }

    public boolean checkIsDocVector()
    {
        return this.mIsVector && this.mIsVectorDocLevel;
    }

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
        VectorFieldConfig that = (VectorFieldConfig)obj;
        // Tokenizer lists are compared through SearchUtils.isSameContent instead of List.equals.
        return mNullable == that.mNullable && mStored == that.mStored && mMaxPositionCount == that.mMaxPositionCount
                && mIsSearchDocLevel == that.mIsSearchDocLevel && mIsVector == that.mIsVector
                && mIsVectorDocLevel == that.mIsVectorDocLevel && Objects.equals(mName, that.mName)
                && mType == that.mType && Objects.equals(mDefaultValue, that.mDefaultValue)
                && Objects.equals(mChunkGetter, that.mChunkGetter)
                && Objects.equals(mChunkSetter, that.mChunkSetter)
                && SearchUtils.isSameContent(mTokenizers, that.mTokenizers);
    }

    @Override
    public int hashCode()
    {
        // A null or empty tokenizer list is hashed as null, so those two cases give the same hash.
        return Objects.hash(mName, mType, mNullable, mDefaultValue, mStored, mMaxPositionCount, mChunkGetter,
                mChunkSetter, mIsSearchDocLevel, mIsVector, mIsVectorDocLevel,
                SearchUtils.isNullOrEmpty(mTokenizers) ? null : mTokenizers);
    }

    /**
     * @return 转为JSON字符串
     * @throws JSONException JSON异常
     */
    public String toJsonString() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("name", mName);
        // JSONObject.put with a null value removes the key, so a null name, type or default value
        // leaves that key out instead of writing JSON null.
        jsonObject.put("type", mType == null ? null : mType.label);
        jsonObject.put("nullable", mNullable);
        Object v = null;
        // Byte defaults become Base64 text, so bytes 1, 2, 3 become "AQID", and the cast throws
        // ClassCastException if a bytes-typed field holds anything but a byte array. Every other
        // type goes through toString, so the integer 5 becomes the string "5".
        if (mType != null && mDefaultValue != null)
        {
            if (mType == DataType.DATA_TYPE_BYTES)
            {
                v = (Object)Base64.getEncoder().encodeToString((byte[])mDefaultValue);
            }
            else
            {
                v = mDefaultValue.toString();
            }
        }
        jsonObject.put("defaultValue", v);

        jsonObject.put("stored", mStored);
        jsonObject.put("maxPositionCount", mMaxPositionCount);
        // Chunk handlers are written by name and only when set. The tokenizers key likewise
        // appears only for a non-empty list, so a null list and an empty one both omit it.
        if (mChunkGetter != null)
        {
            jsonObject.put("chunkGetter", mChunkGetter.getName());
        }
        if (mChunkSetter != null)
        {
            jsonObject.put("chunkSetter", mChunkSetter.getName());
        }
        jsonObject.put("isSearchDocLevel", mIsSearchDocLevel);
        jsonObject.put("isVector", mIsVector);
        jsonObject.put("isVectorDocLevel", mIsVectorDocLevel);
        if (!SearchUtils.isNullOrEmpty(mTokenizers))
        {
            JSONArray array = new JSONArray();
            for (TokenizerType token : mTokenizers)
            {
                array.put(token.getName());
            }
            jsonObject.put("tokenizers", array);
        }

        return jsonObject.toString();
    }

    @Override
    public String toString()
    {
        // Prints the default value's class so that, for example, Integer 1 and String "1" can be
        // told apart.
        return "VectorFieldConfig{" + "mName=" + mName + ", mType=" + mType + ", mNullable=" + mNullable
                + ", mDefaultValue[" + (mDefaultValue == null ? null : mDefaultValue.getClass()) + "]="
                + mDefaultValue + ", mStored=" + mStored + ", mMaxPositionCount=" + mMaxPositionCount
                + ", mChunkGetter=" + mChunkGetter + ", mChunkSetter=" + mChunkSetter + ", mIsSearchDocLevel="
                + mIsSearchDocLevel + ", mIsVector=" + mIsVector + ", mIsVectorDocLevel=" + mIsVectorDocLevel
                + ", mTokenizers=" + mTokenizers + '}';
    }
}
