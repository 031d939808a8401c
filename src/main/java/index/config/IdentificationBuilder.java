package index.config;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;

/** @Description: 标识单独设置 */
public final class IdentificationBuilder extends FieldBuilder {
  /**
   * This never stores the name. Any value other than "identification" is only logged, and no
   * exception is thrown.
   */
  @Override
  public final void setName(String name) {
    if (!"identification".equals(name))
      SqlUtils.logError("IdentificationBuilder", StringOps.concatPair("invalid identification name:", name)); 
  }
}
