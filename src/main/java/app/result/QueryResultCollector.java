package app.result;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the result files that the batch test search has written, run after run.
 */
public final class QueryResultCollector {
    public final ArrayList<File> resultFiles = new ArrayList<>();

    public final synchronized void collect(List<File> files) {
        this.resultFiles.addAll(files);
    }
}
