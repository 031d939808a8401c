package app.search.receiver;

import app.base.AppHelper;
import app.sql.SqlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Base of the dictionary readers: store is the collection the dictionary is read into, and
 * reader is where its text comes from. initDict fills store: loadData prepares it and parseLine
 * reads each line into it.
 */
public abstract class BaseDictReader {
    public Object store;

    public final SqlUtils reader;

    public BaseDictReader(Object store, SqlUtils reader) {
        this.store = store;
        this.reader = reader;
    }

    public abstract void loadData(Object store);

    /**
     * Reads one line of the dictionary file into store.
     */
    public abstract void parseLine(String line);

    /**
     * loadData prepares store, then every line of the reader's UTF-8 file goes to parseLine in
     * file order. A file that cannot be read is logged and leaves store as loadData left it.
     */
    public void initDict() {
        loadData(this.store);
        try (BufferedReader lines = new BufferedReader(
                new InputStreamReader(((AppHelper) this.reader).open(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = lines.readLine()) != null) {
                parseLine(line);
            }
        } catch (IOException e) {
            SqlUtils.logError("BaseDictReader", "read dict failure : " + e.getMessage());
        }
    }
}
