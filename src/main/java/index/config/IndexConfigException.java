/*
 * Checked error the config builders raise for invalid values, and a wrapper for JSON and analyzer
 * failures.
 */
package index.config;

/** @Description: 异常类，仅有Builder抛异常 */
public final class IndexConfigException extends Exception {
  public IndexConfigException(String msg) {
    super(msg);
  }

  public IndexConfigException(Throwable throwable) {
    super(throwable);
  }
}
