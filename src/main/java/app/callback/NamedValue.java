/*
 * Lets a caller read a value as an untyped Object together with its String name.
 */
package app.callback;

public interface NamedValue {
    Object getValue();

    String getName();
}
