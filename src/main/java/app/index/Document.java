package app.index;

import java.util.HashMap;

/**
 * Define fields to be indexed.
 */
public final class Document {

    /** Map that records data. */
    public final HashMap fields = new HashMap();

    /**
     * Construct Document with minimum required values.
     * @param identification   id
     * @param checksum      checksum
     */
    public Document(Integer identification, long checksum) {
        // Every document starts with these two keys, so neither is ever absent.
        fields.put("identification", identification);
        fields.put("checksum", checksum);
    }

    /**
     * Sets key-value.
     * @param value      value
     * @param key     key
     */
    public final void putValue(int value, String key) {
        fields.put(key, value);
    }

    /**
     * Puts key-value into hashmap.
     * @param value     value
     * @param key     key
     */
    public final void putString(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Gets item according to key.
     * @param key     key
     * @return        hashmap item
     */
    public final Object get(String key) {
        // Returns null both for an absent key and for a stored null; execCall treats both as
        // missing.
        return fields.get(key);
    }

    /**
     * Converts hashmap field to string.
     * @return fields
     */
    @Override
    public final String toString() {
        return "Document" + fields;
    }

}
