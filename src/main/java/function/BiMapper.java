/*
 * Untyped two-argument function that combines both inputs into one result.
 */
package function;

public interface BiMapper {
  public abstract Object combine(Object p1, Object p2);
}
