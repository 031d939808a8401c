package index.config;

import app.dict.loader.StringOps;
import app.sql.SqlUtils;

/** @Description: 标识单独设置 */
public final class IdentificationBuilder extends FieldBuilder {
  public IdentificationBuilder() {
    this.name = "identification";
  }

  /**
   * The name stays "identification". Any other value is only logged, and no exception is thrown.
   */
  @Override
  public final FieldBuilder setName(String name) {
    if (!"identification".equals(name))
      SqlUtils.logError("IdentificationBuilder", StringOps.concatPair("invalid identification name:", name)); 
    return this;
  }
}
