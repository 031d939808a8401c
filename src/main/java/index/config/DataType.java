/*
 * Field value types for index configs; each label is the JSON "type" string that the builders
 * match exactly and IndexConfig.toJson writes back.
 */
package index.config;

/** @Description: json解析类型 */
public enum DataType {
  DATA_TYPE_BYTE("byte"),
  DATA_TYPE_SHORT("short"),
  DATA_TYPE_INT("int"),
  DATA_TYPE_LONG("long"),
  DATA_TYPE_BOOL("boolean"),
  DATA_TYPE_FLOAT("float"),
  DATA_TYPE_DOUBLE("double"),
  DATA_TYPE_STRING("string"),
  DATA_TYPE_ENUM_STRING("optString"),
  DATA_TYPE_BYTES("blob");
  public final String label;

  DataType(String str) {
    label = str;
  }
}
