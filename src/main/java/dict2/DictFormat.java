package dict2;

/**
 * The dict loading format.
 */
public enum DictFormat {
    /**
     * The plaintext KV format.
     */
    PLAINTEXT_KV,
    
    /**
     * The plaintext hash set format.
     */
    PLAINTEXT_HASH_SET
}
