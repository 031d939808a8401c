/*
 * Builds a VectorFieldConfig from values set on its public fields or from a JSON object in json,
 * then checks them with validate. build changes only what the JSON provides, plus the chunk getter
 * and setter and the doc-level flags. It then passes itself to the VectorFieldConfig constructor.
 * FieldBuilder uses it for a field's nested vectorFieldConfig string, after presetting stored to
 * true.
 */
package index.config;

import android.text.TextUtils;

import app.dict.loader.StringOps;
import app.index.IndexFieldNames;
import app.search.util.SearchUtils;
import app.sql.SqlUtils;

import com.oplus.dmp.sdk.aisearch.chunk.GetterAndSetterChunkConverter;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter;
import com.oplus.dmp.sdk.index.config.VectorFieldConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chunk.ChunkGetterType;
import errors.AnalyzeException;
import tokenizer.TokenizerType;

/** @Description: 构建器完成json解析 */
public final class VectorFieldBuilder {
  public String name;
  public DataType dataType;
  public Serializable defaultValue;
  public boolean stored;
  public int maxPositionCount;
  public ArrayList tokenizers;
  public boolean nullable;

  // chunk获取器
  public Enum chunkGetter;
  // chunk设置器
  public GetterAndSetterChunkConverter chunkSetter;
  // 是否是搜索字段（检索用）
  public boolean isSearchDocLevel = false;
  // 是否是向量字段（检索用）
  public boolean isVectorDocLevel = false;
  // 是不是向量检索字段
  public boolean isVector = false;


  /**
   * When non-empty, build parses it before validating.
   */
  public String json;

  public final VectorFieldConfig build() throws IndexConfigException {
    if (json != null && !json.isEmpty()) {
      try {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("name")) {
          name = jsonObject.getString("name");
        }

        DataType type = null;
        if (jsonObject.has("type")) {
          String typeStr = jsonObject.getString("type");
          DataType[] values = DataType.values();
          int length = values.length;

          for (int i = 0; i < length; ++i) {
            DataType value = values[i];
            // The label match is exact; a type key with no match sets dataType to null, which
            // validate rejects.
            if (value.label.equals(typeStr)) {
              type = value;
              break;
            }
          }

          dataType = type;
        }

        if (jsonObject.optBoolean("nullable", false)) {
          nullable = true;
        }

        // Uses the type from this JSON, which is null when there is no type key.
        defaultValue = SqlUtils.parseValue(type, jsonObject.optString("defaultValue", null));
        if (jsonObject.optBoolean("stored", false)) {
          stored = true;
        }
        // These three flags are reassigned on every parse and default to false when their keys are
        // missing.
        isSearchDocLevel = jsonObject.optBoolean("isSearchDocLevel", false);
        isVectorDocLevel = jsonObject.optBoolean("isVectorDocLevel", false);
        isVector = jsonObject.optBoolean("isVector", false);
        ChunkGetterType chunkGetterType;
        if (jsonObject.has("chunkGetter")) {
          String chunkGetterStr = jsonObject.getString("chunkGetter");
          // A converter name is tried first. Only the exact name "MetaInfoGetter" falls back to
          // the first ChunkGetterType constant, and any other unknown name sets chunkGetter to null.
          Enum verticalChunkGetterType = GetterAndSetterChunkConverter.fromValue(chunkGetterStr);
          if (verticalChunkGetterType == null) {
            chunkGetterType = null;
            ChunkGetterType[] getterTypes = ChunkGetterType.values();
            int getterCount = getterTypes.length;

            for (int index = 0; index < getterCount; ++index) {
              ChunkGetterType getterType = getterTypes[index];
              if ("MetaInfoGetter".equals(chunkGetterStr)) {
                chunkGetterType = getterType;
                break;
              }
            }

            verticalChunkGetterType = chunkGetterType;
          }

          chunkGetter = verticalChunkGetterType;
        }

        if (jsonObject.has("chunkSetter")) {
          String chunkSetterStr = jsonObject.getString("chunkSetter");
          // The setter is resolved only through GetterAndSetterChunkConverter, with no fallback.
          chunkSetter = GetterAndSetterChunkConverter.fromValue(chunkSetterStr);
        }

        if (jsonObject.has("tokenizers")) {
          JSONArray jsonArray = jsonObject.getJSONArray("tokenizers");
          ArrayList tmpTokenizers = new ArrayList();

          for (int i = 0; i < jsonArray.length(); ++i) {
            String tokenizer = jsonArray.getString(i);
            // Normalizer is tried first, then Segmenter, the same order FieldBuilder uses.
            TokenizerType tokenizerType = Normalizer.fromValue(tokenizer);
            if (tokenizerType == null) {
              tokenizerType = Segmenter.fromValue(tokenizer);
            }

            tmpTokenizers.add(tokenizerType);
          }

          tokenizers = tmpTokenizers;
          // Set from JSON only together with tokenizers; otherwise it keeps its earlier value.
          maxPositionCount = jsonObject.optInt("maxPositionCount", 0);
        }
      } catch (JSONException | AnalyzeException e) {
        // Wrapped so callers handle only IndexConfigException.
        throw new IndexConfigException(e);
      }
    }
    validate();
    return new VectorFieldConfig(this, 0);
  }

  /** 检验字段配置参数 */
  public final void validate() throws IndexConfigException {
    // A name and a type are both required; without them, control reaches the exception at the end.
    if (!TextUtils.isEmpty(name) && dataType != null) {
      // The prefix check ignores case.
      if (name.toLowerCase().startsWith("dmp")) {
        throw new IndexConfigException(StringOps.appendTwo(new StringBuilder("field name ["), name, "] should not be start with:dmp"));
      }
      // Names in IndexFieldNames.chunkFields are reserved here.
      if (IndexFieldNames.chunkFields.contains(name)) {
        throw new IndexConfigException("field name [" + name + "] should not be reserved names:" + IndexFieldNames.highlightFields);
      }
      boolean valid;
      // A null default passes; otherwise the boxed class must match the type exactly.
      if (defaultValue == null) {
        valid = true;
      } else {
        switch (dataType) {
          case DATA_TYPE_BYTE:
            valid = defaultValue instanceof Byte;
            break;
          case DATA_TYPE_SHORT:
            valid = defaultValue instanceof Short;
            break;
          case DATA_TYPE_INT:
            valid = defaultValue instanceof Integer;
            break;
          case DATA_TYPE_LONG:
            valid = defaultValue instanceof Long;
            break;
          case DATA_TYPE_BOOL:
            valid = defaultValue instanceof Boolean;
            break;
          case DATA_TYPE_FLOAT:
            valid = defaultValue instanceof Float;
            break;
          case DATA_TYPE_DOUBLE:
            valid = defaultValue instanceof Double;
            break;
          case DATA_TYPE_STRING:
          case DATA_TYPE_ENUM_STRING:
            valid = defaultValue instanceof String;
            break;
          case DATA_TYPE_BYTES:
            valid = defaultValue instanceof byte[];
            break;
          // No current DataType constant reaches this branch.
          default:
            valid = false;
        }
      }
      if (!valid) {
        throw new IndexConfigException("default doc value type:" + defaultValue.getClass() + ", required:" + dataType.label);
      }
      // Every vector field must be stored.
      if (!stored) {
        throw new IndexConfigException("stored");
      }
      // maxPositionCount must be 0 without tokenizers and non-negative with them.
      if (SearchUtils.isNullOrEmpty(tokenizers)) {
        if (maxPositionCount > 0) {
          throw new IndexConfigException("MaxPositionCount is valid only if tokenizers is not empty");
        }
      } else if (maxPositionCount < 0) {
        throw new IndexConfigException("MaxPositionCount should be >= 0, current:" + maxPositionCount);
      }
      // Tokenized vector fields must be string or enum string.
      if (!SearchUtils.isNullOrEmpty(tokenizers)
              && !DataType.DATA_TYPE_STRING.equals(dataType)
              && !DataType.DATA_TYPE_ENUM_STRING.equals(dataType)) {
        throw new IndexConfigException("data type should be string or enum_string if tokenizers is not empty");
      }
      return;
    }
    throw new IndexConfigException("field name or data type is empty");
  }
}
