package dict2;

/**
 * Types of value in dictionary.
 */
public enum ValueType {
    /**
     * Single string.
     */
    STRING
}
