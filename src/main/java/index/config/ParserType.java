package index.config;

/** @Description: 支持的解析器类型 */
public enum ParserType {
  /**
   * Appears as "CtrCqr" in JSON and is the only parser the builders accept.
   */
  PARSER_CTR_CQR,
}
