/*
 * Untyped one-argument function; DictLineLoader implements it to handle single lines.
 */
package function;

public interface Mapper {
  public abstract Object map(Object p1);
}
