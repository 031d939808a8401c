/*
 * Saves the locals of a suspended BatchSearchManager.runBatch call between resumptions. On resume
 * it stores the incoming result, sets the top bit of label, and calls runBatch again with null and
 * zero arguments plus this object, from which the saved state is read back.
 */
package app.search3;

import java.io.File;
import java.util.ArrayList;

import app.batch.BatchSearchManager;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Lists, file, start time and saved searcher are slots kept across suspension points of runBatch.
 */
public final class BatchContinuation extends ContinuationImpl {
    public final BatchSearchManager searcher;
    public BatchSearchManager savedSearcher;
    public File file;
    public ArrayList firstList;
    public ArrayList secondList;
    public long startTime;
    public int label;
    public Object result;

    public BatchContinuation(BatchSearchManager searcher, Continuation completion) {
        super(completion);
        this.searcher = searcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.searcher.runBatch(null, 0, null, this);
    }
}
