/*
 * Builds a checked FieldConfig for one index field, either from the fluent setters and public
 * fields or from a JSON object held in json. build first parses json when it is present, and most
 * values change only when their key is there. It then checks the merged state and throws
 * IndexConfigException at the first failure. A nested vectorFieldConfig string is passed to
 * VectorFieldBuilder, and the finished FieldConfig keeps references to this builder's lists.
 */
package index.config;

import android.text.TextUtils;

import app.dict.loader.StringOps;
import app.index.IndexFieldNames;
import app.search.util.SearchUtils;
import app.sql.SqlUtils;

import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter;
import com.oplus.dmp.sdk.index.config.VectorFieldConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import errors.AnalyzeException;
import tokenizer.TokenizerType;

/** @Description: 用于构建FieldConfig */
public class FieldBuilder {
  public String name;
  public DataType dataType;
  public boolean nullable;
  public Serializable defaultValue;
  public boolean stored;
  public VectorFieldConfig vectorFieldConfig;
  public boolean storeDocValue;
  public int maxPositionCount;
  /**
   * Holds TokenizerType entries; null or empty means the field is not tokenized, which forbids
   * parsers and a positive maxPositionCount.
   */
  public ArrayList tokenizers;

  /**
   * Holds ParserType entries, allowed only when tokenizers is non-empty.
   */
  public ArrayList parsers;

  /**
   * Serialized field object; when non-empty, build parses it before checking, so its keys override
   * earlier setter values.
   */
  public String json;

  public FieldBuilder() {}

  public FieldBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public FieldBuilder setDataType(DataType dataType) {
    this.dataType = dataType;
    return this;
  }

  public FieldBuilder setStored(boolean stored) {
    this.stored = stored;
    return this;
  }

  public FieldBuilder setStoreDocValue(boolean storeDocValue) {
    this.storeDocValue = storeDocValue;
    return this;
  }

  public FieldBuilder setTokenizers(ArrayList tokenizers) {
    this.tokenizers = tokenizers;
    return this;
  }

  public FieldBuilder setParsers(ArrayList parsers) {
    this.parsers = parsers;
    return this;
  }

  public FieldBuilder setMaxPositionCount(int maxPositionCount) {
    this.maxPositionCount = maxPositionCount;
    return this;
  }

  public final FieldConfig build() throws IndexConfigException {
    if (!TextUtils.isEmpty((CharSequence)json)) {
      ArrayList arrayList;
      try {
        JSONArray jSONArray;
        int i;
        JSONObject jSONObject = new JSONObject(json);
        if (jSONObject.has("name"))
          setName(jSONObject.getString("name")); 
        DataType dataType = null;
        if (jSONObject.has("type")) {
          String str = jSONObject.getString("type");
          DataType[] arrayOfDataType = DataType.values();
          int j = arrayOfDataType.length;
          // The label match is exact and case-sensitive; a "type" key with no match sets dataType
          // to null, even over a value set earlier, and the later empty check rejects it.
          for (i = 0; i < j; i++) {
            DataType dataType1 = arrayOfDataType[i];
            if (!dataType1.label.equals(str))
              continue;
            dataType = dataType1;
            break;
          } 
          this.dataType = dataType;
        } 
        // JSON can only switch these flags on; a false or missing key keeps whatever was set
        // before.
        if (jSONObject.optBoolean("nullable", false))
          this.nullable = true; 
        // Reassigned on every JSON parse, from the type parsed here (null when there is no type
        // key) and the raw string, or null when the key is absent.
        this.defaultValue = SqlUtils.parseValue(dataType, jSONObject.optString("defaultValue", null));
        if (jSONObject.optBoolean("stored", false))
          this.stored = true; 
        if (jSONObject.optBoolean("storeDocValue", false))
          this.storeDocValue = true; 
        if (jSONObject.has("vectorFieldConfig")) {
          // The vector config is read as a string holding its own JSON, which is how
          // IndexConfig.toJson writes it.
          String str = jSONObject.getString("vectorFieldConfig");
          VectorFieldBuilder vectorFieldBuilder = new VectorFieldBuilder();
          // stored is preset to true; the nested JSON can only switch it on, so it stays true, and
          // VectorFieldBuilder.validate requires that.
          vectorFieldBuilder.stored = true;
          vectorFieldBuilder.maxPositionCount = 0;
          vectorFieldBuilder.json = str;
          this.vectorFieldConfig = vectorFieldBuilder.build();
        } 
        if (jSONObject.has("tokenizers")) {
          jSONArray = jSONObject.getJSONArray("tokenizers");
          arrayList = new ArrayList();
          for (i = 0; i < jSONArray.length(); i++) {
            String str = jSONArray.getString(i);
            // Each name is tried as a Normalizer first, then as a Segmenter, and the result is
            // added without a further check.
            TokenizerType tokenizerType = Normalizer.fromValue(str);
            if (tokenizerType == null)
              tokenizerType = Segmenter.fromValue(str); 
            arrayList.add(tokenizerType);
          } 
          // Parsers are read only inside the tokenizers branch, so a parsers key without a
          // tokenizers key is ignored rather than rejected.
          ArrayList<ParserType> arrayList1 = new ArrayList();
          if (jSONObject.has("parsers")) {
            JSONArray jSONArray1 = jSONObject.getJSONArray("parsers");
            for (i = 0; i < jSONArray1.length(); i++) {
              String str = jSONArray1.getString(i);
              ParserType[] arrayOfParserType = ParserType.values();
              int j = arrayOfParserType.length;
              byte b = 0;
              while (true) {
                ParserType parserType1 = null;
                ParserType parserType2 = parserType1;
                if (b < j) {
                  ParserType parserType3 = arrayOfParserType[b];
                  // The test compares the entry with "CtrCqr", not with the current constant. So
                  // "CtrCqr" maps to the first ParserType and any other string adds null; toJson
                  // writes every parser back as "CtrCqr".
                  if (!"CtrCqr".equals(str)) {
                    b++;
                    continue;
                  } 
                  parserType2 = parserType3;
                } 
                arrayList1.add(parserType2);
                break;
              } 
            } 
          } 
          this.tokenizers = arrayList;
          this.parsers = arrayList1;
          // Taken from JSON only together with tokenizers; a missing key gives 0.
          this.maxPositionCount = jSONObject.optInt("maxPositionCount", 0);
        } 
      } catch (JSONException|AnalyzeException jSONException) {
        // JSON and analyzer errors are wrapped so callers handle only IndexConfigException.
        throw new IndexConfigException(jSONException);
      } 
    } 
    // The checks run on the final state, whether it came from the setters or from JSON.
    if (TextUtils.isEmpty(this.name) || this.dataType == null)
      throw new IndexConfigException("field name or data type is empty"); 
    // The prefix check ignores case, so a name such as "DmpScore" is rejected.
    if (this.name.toLowerCase().startsWith("dmp"))
      throw new IndexConfigException(StringOps.appendTwo(
              new StringBuilder("field name ["), this.name, "] should not be start with:dmp")); 
    List reservedNames = IndexFieldNames.highlightFields;
    if (reservedNames.contains(this.name))
      throw new IndexConfigException("field name [" + this.name + "] should not be reserved names:" + reservedNames); 
    byte b1 = 1;
    boolean bool = true;
    // A null default passes; otherwise its boxed class must match the declared type exactly, so an
    // Integer default on a long field fails.
    if (this.defaultValue == null) {
      bool = true;
    } else {
      switch (this.dataType) {
        // No current DataType constant reaches this branch, since each one has its own case.
        default:
          bool = false;
          break;
        case DATA_TYPE_BYTE:
          bool = this.defaultValue instanceof Byte;
          break;
        case DATA_TYPE_BOOL:
          bool = this.defaultValue instanceof Boolean;
          break;
        case DATA_TYPE_DOUBLE:
          bool = this.defaultValue instanceof Double;
          break;
        case DATA_TYPE_FLOAT:
          bool = this.defaultValue instanceof Float;
          break;
        case DATA_TYPE_INT:
          bool = this.defaultValue instanceof Integer;
          break;
        case DATA_TYPE_STRING:
        case DATA_TYPE_ENUM_STRING:
          bool = this.defaultValue instanceof String;
          break;
        case DATA_TYPE_BYTES:
          bool = this.defaultValue instanceof byte[];
          break;
        case DATA_TYPE_LONG:
          bool = this.defaultValue instanceof Long;
          break;
        case DATA_TYPE_SHORT:
          bool = this.defaultValue instanceof Short;
          break;
      } 
    } 
    if (!bool)
      throw new IndexConfigException("default doc value type:" + this.defaultValue.getClass() + ", required:" + this.dataType.label); 
    // A field must be kept in at least one form: a stored value, a doc value or tokens.
    if (!this.stored && !this.storeDocValue && SearchUtils.isNullOrEmpty(this.tokenizers))
      throw new IndexConfigException("stored, storeDocValue and tokenizers are false/empty"); 
    // maxPositionCount must be 0 without tokenizers and non-negative with them; for example, 5
    // with no tokenizers throws.
    if (SearchUtils.isNullOrEmpty(this.tokenizers)) {
      if (this.maxPositionCount > 0)
        throw new IndexConfigException("MaxPositionCount is valid only if tokenizers is not empty");
    } else if (this.maxPositionCount < 0) {
      throw new IndexConfigException("MaxPositionCount should be >= 0, current:" + this.maxPositionCount);
    } 
    if (SearchUtils.isNullOrEmpty(this.tokenizers) && !SearchUtils.isNullOrEmpty(this.parsers))
      throw new IndexConfigException("parsers is valid only if tokenizers is not empty"); 
    // Tokenized fields must hold text.
    if (!SearchUtils.isNullOrEmpty(this.tokenizers) && !DataType.DATA_TYPE_STRING.equals(this.dataType) && !DataType.DATA_TYPE_ENUM_STRING.equals(this.dataType))
      throw new IndexConfigException("data type should be string or enum_string if tokenizers is not empty"); 
    // A vector config is kept only on a stored field and must pass check(); on an unstored field
    // it is dropped without an error.
    if (this.stored) {
      VectorFieldConfig vectorFieldConfig = this.vectorFieldConfig;
      if (vectorFieldConfig != null && !vectorFieldConfig.check()) {
        b1 = 0;
      } else {
        b1 = 1;
      } 
      if (b1 == 0)
        throw new IndexConfigException("vector field config is invalid"); 
    } else {
      this.vectorFieldConfig = null;
    } 
    // The config takes this builder's lists by reference, so changing them afterwards also changes
    // the built config.
    return new FieldConfig(this);
  }
}
