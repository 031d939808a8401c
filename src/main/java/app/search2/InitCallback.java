package app.search2;

/**
 * Told by SearchManager's service check when the local dictionaries are loaded and when the
 * whole check is done.
 */
public interface InitCallback {
    void onLocalInit();

    void onComplete();
}
