/*
 * Holds the final settings of one field, copied member by member from a FieldBuilder with no
 * checks of its own. Its value equality lets IndexConfigBuilder compare a supplied checksum field
 * with its built-in one.
 */
package index.config;

import com.oplus.dmp.sdk.index.config.VectorFieldConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import app.search.util.SearchUtils;

/** @Description: 配置中的字段数据 */
public final class FieldConfig {
  public final String name; // 字段名称
  public final DataType dataType; // 字段类型
  public final Serializable defaultValue; // 默认值
  /** 向量字段衍生字段 */
  public final VectorFieldConfig vectorFieldConfig;
  // 最大长度
  public final int maxPositionCount;
  // 切词器
  public final ArrayList tokenizers;

  public final ArrayList parsers;
  public final boolean nullable; // 是否可为 NULL
  public final boolean stored; // 是否存储原始值（metadata）
  public final boolean storeDocValue; // 是否存储docvalue


  /** 建造者构造 */
  public FieldConfig(final FieldBuilder b) {
    // The lists below are shared with the builder, not copied.
    name = b.name;
    dataType = b.dataType;
    nullable = b.nullable;
    defaultValue = b.defaultValue;
    stored = b.stored;
    vectorFieldConfig = b.vectorFieldConfig;
    storeDocValue = b.storeDocValue;
    maxPositionCount = b.maxPositionCount;
    tokenizers = b.tokenizers;
    parsers = b.parsers;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other != null && FieldConfig.class == other.getClass()) {
      final FieldConfig o = (FieldConfig)other;
      // vectorFieldConfig is compared by reference and the lists through
      // SearchUtils.isSameContent. Defaults use Objects.equals, so two byte[] defaults with equal
      // bytes differ unless they are the same array.
      return this.stored == o.stored && this.vectorFieldConfig == o.vectorFieldConfig && this.storeDocValue == o.storeDocValue && this.nullable == o.nullable
              && Objects.equals(this.defaultValue, o.defaultValue) && Objects.equals(this.name, o.name) && this.dataType == o.dataType
              && this.maxPositionCount == o.maxPositionCount && SearchUtils.isSameContent(this.tokenizers, o.tokenizers)
              && SearchUtils.isSameContent(this.parsers, o.parsers);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Empty lists are hashed as null, so a null list and an empty one give the same hash.
    Object[] values = {name, dataType, nullable, defaultValue, stored, vectorFieldConfig, storeDocValue, maxPositionCount,
        SearchUtils.isNullOrEmpty(tokenizers) ? null : tokenizers, SearchUtils.isNullOrEmpty(parsers) ? null : parsers };
    return Objects.hash(values);
  }

  @Override
  public final String toString() {
    return "FieldConfig{" +
            "mName=" + name +
            ", mType=" + dataType +
            ", mNullable=" + nullable +
            ", mDefaultValue[" + (defaultValue == null ? null : defaultValue.getClass()) + "]=" + defaultValue +
            ", mStored=" + stored +
            ", mVectorFieldConfig=" + vectorFieldConfig +
            ", mStoreDocValue=" + storeDocValue +
            ", mMaxPositionCount=" + maxPositionCount +
            ", mTokenizers=" + tokenizers +
            ", mParsers=" + parsers +
            '}';
  }
}
