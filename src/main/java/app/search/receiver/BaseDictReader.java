package app.search.receiver;

import app.sql.SqlUtils;

/**
 * Base of the dictionary readers: store is the collection the dictionary is read into, and
 * reader is where its text comes from. initDict fills store through loadData.
 */
public abstract class BaseDictReader {
    public Object store;

    public final SqlUtils reader;

    public BaseDictReader(Object store, SqlUtils reader) {
        this.store = store;
        this.reader = reader;
    }

    public abstract void loadData(Object store);

    public void initDict() {
        loadData(this.store);
    }
}
