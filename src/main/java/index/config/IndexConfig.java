/*
 * Holds an index's limits and its field list as IndexConfigBuilder produced them, and serializes
 * them with toJson into the JSON that IndexConfigBuilder.build reads. Each field becomes its own
 * JSON object string inside the fields array. A nested vector config is a string too, which
 * matches the getString calls on the reading side. equals and hashCode cover every limit and the
 * field list, relying on FieldConfig's equality.
 */
package index.config;

import com.oplus.dmp.sdk.index.config.VectorFieldConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tokenizer.TokenizerType;

import app.search.util.SearchUtils;

/** @Description: 索引配置列表 */
public final class IndexConfig {
  public final int version; // 版本号
  public final long maxStorageSize; // 文件最大字节数
  public final int maxDocumentCount; // 数据条数最大上线
  public final int maxPositionCount; // 最大搜索长度
  /**
   * Passed through without a range check; IndexConfigBuilder starts it at -1 when nothing sets it.
   */
  public final int supportVectorContentLimit;



  // 索引字段
  public final ArrayList<FieldConfig> fields;

  /**
   * Keeps the given list itself, which is the builder's list with any identification and checksum
   * fields already appended.
   */
  public IndexConfig(
          final int version,
          final long maxStorageSize,
          final int maxDocumentCount,
          final int maxPositionCount,
          final int supportVectorContentLimit,
          final ArrayList<FieldConfig> fields) {
    this.version = version;
    this.maxStorageSize = maxStorageSize;
    this.maxDocumentCount = maxDocumentCount;
    this.maxPositionCount = maxPositionCount;
    this.supportVectorContentLimit = supportVectorContentLimit;
    this.fields = fields;
  }

  /** config转化为json字符串 */
  public final String toJson() throws JSONException {
    final JSONObject jObject = new JSONObject();
    jObject.put("version", version);
    jObject.put("maxStorageSize", maxStorageSize);
    jObject.put("maxDocumentCount", maxDocumentCount);
    jObject.put("maxPositionCount", maxPositionCount);
    jObject.put("supportVectorContentLimit", supportVectorContentLimit);
    // structureVersion is always written as 1, separate from the config's own version.
    jObject.put("structureVersion", 1);
    final JSONArray array = new JSONArray();
    for (final FieldConfig field : fields) {
      final JSONObject fieldObject = new JSONObject();
      fieldObject.put("name", field.name);
      final DataType dataType = field.dataType;
      fieldObject.put("type", dataType.label);
      fieldObject.put("nullable", field.nullable);
      final Serializable defaultValue = field.defaultValue;
      // blob类型默认值以Base64编码
      fieldObject.put("defaultValue",
              defaultValue == null ? null
              : dataType == DataType.DATA_TYPE_BYTES ? Base64.getEncoder().encodeToString((byte[]) defaultValue) : defaultValue.toString());
      fieldObject.put("stored", field.stored);
      final VectorFieldConfig vectorFieldConfig = field.vectorFieldConfig;
      if (vectorFieldConfig != null) {
        // Written as a JSON string rather than a nested object, which FieldBuilder reads back with
        // getString.
        fieldObject.put("vectorFieldConfig", vectorFieldConfig.toJsonString());
      }
      fieldObject.put("storeDocValue", field.storeDocValue);
      fieldObject.put("maxPositionCount", field.maxPositionCount);
      final ArrayList tokenizers = field.tokenizers;
      // Parsers are written only when tokenizers are, just as FieldBuilder reads parsers only
      // inside its tokenizers branch.
      if (!SearchUtils.isNullOrEmpty(tokenizers)) {
        final JSONArray tokenizerArray = new JSONArray();
        for (final TokenizerType tokenizer : (ArrayList<TokenizerType>) tokenizers) {
          tokenizerArray.put(tokenizer.getName());
        }
        fieldObject.put("tokenizers", tokenizerArray);
        final ArrayList parsers = field.parsers;
        if (!SearchUtils.isNullOrEmpty(parsers)) {
          final JSONArray parserArray = new JSONArray();
          // 解析器名称固定为CtrCqr
          for (final ParserType parser : (ArrayList<ParserType>) parsers) {
            // One entry per list element, so the parser count is kept.
            parserArray.put("CtrCqr");
          }
          fieldObject.put("parsers", parserArray);
        }
      }
      // Each field is added as its object's string form, so the fields array holds strings that
      // IndexConfigBuilder.build reads with getString.
      array.put(fieldObject.toString());
    }
    jObject.put("fields", array);
    return jObject.toString();
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other != null && IndexConfig.class == other.getClass()) {
      final IndexConfig o = (IndexConfig) other;
      // fields is compared element by element in order, using FieldConfig.equals.
      return this.version == o.version && this.maxStorageSize == o.maxStorageSize && this.maxDocumentCount == o.maxDocumentCount
              && this.maxPositionCount == o.maxPositionCount
              && this.supportVectorContentLimit == o.supportVectorContentLimit && Objects.equals(this.fields, o.fields);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(version, maxStorageSize, maxDocumentCount, maxPositionCount, supportVectorContentLimit, fields);
  }

  @Override
  public final String toString() {
    return "IndexConfig{" +
            "mVersion=" + version + ", mMaxStorageSize=" + maxStorageSize +
            ", mMaxDocumentCount=" + maxDocumentCount + ", mMaxPositionCount=" + maxPositionCount +
            ", mSupportVectorContentLimit=" + supportVectorContentLimit +
            ", mFields=" + fields + '}';
  }
}
