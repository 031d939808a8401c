/*
 * Assembles an IndexConfig from setters, addField calls or a JSON string, then normalizes and
 * checks it. build parses json into the same fields list and clamps the storage size and document
 * count into ranges. It raises maxPositionCount to the largest field value and rejects duplicate
 * names. It then makes sure an identification field of type string, long or int and a checksum
 * field equal to checksumField exist, appending defaults when they are missing. The 100-field
 * limit is checked last.
 */
package index.config;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.dict.loader.StringOps;
import app.search.util.SearchUtils;
import app.sql.SqlUtils;
import app.storage.StorageStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** @Description: 用于建立索引的构建 */
public final class IndexConfigBuilder {
  /**
   * A supplied checksum field must equal this one exactly, including the 0L default; the
   * double-brace subclass sets the FieldBuilder members directly, so build's checks never run on
   * it.
   */
  public static final FieldConfig checksumField // 默认存在checksum用于自带数据校验
          = new FieldConfig(new FieldBuilder() {{
    name = "checksum";
    dataType = DataType.DATA_TYPE_LONG;
    nullable = false;
    stored = true;
    vectorFieldConfig = null;
    storeDocValue = false;
    defaultValue = 0L;
    maxPositionCount = 0;
    tokenizers = null;
    parsers = null;
  }});
  public int version; // 版本号
  public long maxStorageSize; // 最大存储空间（单位为byte）
  public int maxDocumentCount = 200000; // 最大文档数，默认20w条
  /**
   * Index-wide maximum; build only raises it to the largest field maxPositionCount and never
   * lowers it.
   */
  public int maxPositionCount = 0;
  /**
   * Stays -1 unless JSON sets it; no range check is applied.
   */
  public int supportVectorContentLimit = -1;
  /**
   * build appends to this list, and the built IndexConfig keeps the same list.
   */
  public final ArrayList<FieldConfig> fields = new ArrayList<>(); // 字段集合
  // json串
  public String json;

  /**
   * 0 means unset; build replaces a size of 0 or less with a default based on the data partition
   * size.
   */
  public IndexConfigBuilder() {
    maxStorageSize = 0;
  }

  public IndexConfigBuilder setVersion(int version) {
    this.version = version;
    return this;
  }

  public IndexConfigBuilder setMaxStorageSize(long maxStorageSize) {
    this.maxStorageSize = maxStorageSize;
    return this;
  }

  public IndexConfigBuilder setMaxDocumentCount(int maxDocumentCount) {
    this.maxDocumentCount = maxDocumentCount;
    return this;
  }

  /** 添加字段 */
  public final void addField(final FieldConfig fieldConfig) {
    // No checks here; duplicates and the field count are checked in build.
    fields.add(fieldConfig);
  }

  /** 转化为索引配置 */
  public final IndexConfig build() throws IndexConfigException {
    // JSON keys override setter values, and JSON fields are added after any from addField. A
    // second build with json set appends them again and then fails the duplicate check.
    if (!TextUtils.isEmpty((CharSequence)json)) {
      final JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(json);
        if (jsonObject.has("version")) {
          version = jsonObject.getInt("version");
        }
        if (jsonObject.has("maxStorageSize")) {
          maxStorageSize = jsonObject.getLong("maxStorageSize");
        }
        if (jsonObject.has("maxDocumentCount")) {
          maxDocumentCount = jsonObject.getInt("maxDocumentCount");
        }
        if (jsonObject.has("maxPositionCount")) {
          maxPositionCount = jsonObject.getInt("maxPositionCount");
        }
        if (jsonObject.has("supportVectorContentLimit")) {
          supportVectorContentLimit = jsonObject.getInt("supportVectorContentLimit");
        }
        if (jsonObject.has("fields")) {
          final JSONArray jsonArray = jsonObject.getJSONArray("fields");
          for (int i = 0; i < jsonArray.length(); ++i) {
            final FieldBuilder fieldBuilder = new FieldBuilder();
            // Each array entry is a string holding one field's JSON, the form IndexConfig.toJson
            // writes; a failure in FieldBuilder.build ends this build.
            fieldBuilder.json = jsonArray.getString(i);
            addField(fieldBuilder.build());
          }
        }
      } catch (JSONException e) {
        throw new IndexConfigException(e);
      }
    }
    // The data partition's total size is cached in StorageStats and measured with StatFs only
    // while it is still 0.
    if (0L == StorageStats.totalDataBytes) {
      StorageStats.totalDataBytes = (new StatFs(Environment.getDataDirectory().getAbsolutePath())).getTotalBytes();
    }
    // The cap is 1% of the partition, computed in float, so it is approximate; for example,
    // 64,000,000,000 bytes gives a cap of about 640,000,000.
    final long maxMaxStorageSize = (long)((float)StorageStats.totalDataBytes * 0.01f);
    if (maxStorageSize > maxMaxStorageSize) {
      SqlUtils.logWarn("IndexConfig.Builder", "MaxStorageSize [" + maxStorageSize + "] is larger than " + maxMaxStorageSize + ", reset to max:" + maxMaxStorageSize);
      maxStorageSize = maxMaxStorageSize;
    } else if (maxStorageSize <= 0L) {
      final long defaultStorageSize = (long)((float)StorageStats.totalDataBytes * 0.001f);
      SqlUtils.logWarn("IndexConfig.Builder", "MaxStorageSize [" + maxStorageSize + "] is invalid, reset to default:" + defaultStorageSize);
      maxStorageSize = defaultStorageSize;
    }
    // Counts above 1,000,000 are capped, and zero or negative counts reset to 200,000.
    if (maxDocumentCount > 1000000) {
      SqlUtils.logWarn("IndexConfig.Builder", "MaxDocumentCount [" + maxDocumentCount + "] is larger than " + 1000000 + ", reset to max:" + 1000000);
      maxDocumentCount = 1000000;
    } else if (maxDocumentCount <= 0) {
      SqlUtils.logWarn("IndexConfig.Builder", "MaxDocumentCount [" + maxDocumentCount + "] is invalid, reset to default:" + 200000);
      maxDocumentCount = 200000;
    }
    for (FieldConfig fieldConfig : fields) {
      // For example, an index value of 10 and field values of 0, 50 and 20 end with 50.
      if (fieldConfig.maxPositionCount > maxPositionCount) {
        maxPositionCount = fieldConfig.maxPositionCount;
      }
    }
    // 检查字段名是否重复
    final HashSet hashSet = new HashSet(fields.size());
    for (FieldConfig fieldConfig : fields) {
      final String name = fieldConfig.name;
      // Names compare exactly, so "Title" and "title" are distinct fields.
      if (hashSet.contains(name)) {
        throw new IndexConfigException(StringOps.concatPair("Duplicated field:", name));
      }
      hashSet.add(name);
    }
    // 判断是否有一条数据是待检索的，否则警告提示
    boolean isSearch = false;
    // The loop stops at the first field with non-empty tokenizers; finding none is only a warning.
    for (int i = 0; i < fields.size() && !isSearch; ++i) {
      isSearch = !SearchUtils.isNullOrEmpty(fields.get(i).tokenizers);
    }
    if (!isSearch) {
      SqlUtils.logWarn("IndexConfig.Builder", "No search field");
    }
    // identification只支持int、long或String
    DataType identificationType = null;
    final Iterator fieldIterator = fields.iterator();
    while (true) {
      if (fieldIterator.hasNext()) {
        final FieldConfig field = (FieldConfig)fieldIterator.next();
        // Only the first field named identification decides the type.
        if ("identification".equals(field.name)) {
          identificationType = field.dataType;
          break;
        }
      } else {
        break;
      }
    }
    // When there is none, a stored, non-null string identification field with no default is
    // appended.
    if (identificationType == null) {
      identificationType = DataType.DATA_TYPE_STRING;
      final FieldBuilder identificationBuilder = new FieldBuilder();
      identificationBuilder.name = "identification";
      identificationBuilder.dataType = identificationType;
      identificationBuilder.nullable = false;
      identificationBuilder.stored = true;
      identificationBuilder.vectorFieldConfig = null;
      identificationBuilder.storeDocValue = false;
      identificationBuilder.defaultValue = null;
      identificationBuilder.maxPositionCount = 0;
      identificationBuilder.tokenizers = null;
      identificationBuilder.parsers = null;
      fields.add(new FieldConfig(identificationBuilder));
    }
    switch (identificationType) {
      default: {
        // Any other type is rejected, for example a double identification field.
        throw new IndexConfigException("Error Identification type:" + identificationType + ", only support:" + "int" + " " + "long" + " " + "String");
      }
      case DATA_TYPE_STRING:
      case DATA_TYPE_LONG:
      case DATA_TYPE_INT: {
        boolean found = false;
        final Iterator checksumIterator = fields.iterator();
        while (checksumIterator.hasNext()) {
          final FieldConfig field = (FieldConfig)checksumIterator.next();
          if (!"checksum".equals(field.name)) {
            continue;
          }
          found = true;
          // FieldConfig.equals is used, so any difference in flags, default or lists fails.
          if (!checksumField.equals(field)) {
            throw new IndexConfigException("Error Checksum field:" + field);
          }
        }
        if (!found) {
          // When absent, the checksum is appended after every other field.
          fields.add(checksumField);
        }
        // The limit counts the appended identification and checksum fields, so at most 98 other
        // fields fit when both are added.
        if (fields.size() > 100) {
          throw new IndexConfigException("field count [" + fields.size() + "] is larger than max [" + 100 + "]");
        }
        // The IndexConfig receives this builder's fields list itself.
        return new IndexConfig(version, maxStorageSize, maxDocumentCount, maxPositionCount, supportVectorContentLimit, fields);
      }
    }
  }
}
