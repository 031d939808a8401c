/*
 * Lists the four kinds of data change: insert, update, delete and full synchronization.
 */
package gallery.cache;

public enum DataChangeType {
    INSERT,
    UPDATE,
    DELETE,
    SYNCHRONIZE_ALL;

    DataChangeType() {
    }
}
