package dict2;

/**
 * The source type of dictionary.
 */
public enum DictSource {
    /**
     * The dictionary is in application assets set.
     */
    ASSETS,

    /**
     * The dictionary is a file in the file system.
     */
    SYSTEM_FILE
}
