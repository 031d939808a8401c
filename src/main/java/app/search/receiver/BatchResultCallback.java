/*
 * Logs the files a batch test search wrote, one path per line, acting as a Kotlin one-argument
 * function that returns Unit.
 */
package app.search.receiver;

import java.io.File;
import java.util.List;

import app.classify.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Told when a batch test search has written its result files; kind 0 logs their paths.
 */
public final class BatchResultCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int kind;

    public BatchResultCallback(int kind) {
        // The 1 passed up is the lambda's arity, matching the single invoke argument.
        super(1);
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Object value) {
        // The switch has only a default branch, so every kind takes it.
        switch (this.kind) {
            default:
                StringBuilder paths = new StringBuilder();
                // value must be a List of File, or the cast throws.
                for (File file : (List<File>) value) {
                    paths.append(file.getPath()).append('\n');
                }
                Logger.logInfo("BatchSearchManager", "[queryFromFile] result files:\n" + paths);
                return Unit.INSTANCE;
        }
    }
}
