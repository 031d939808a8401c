package app.search3;

import java.io.File;

import app.batch.BatchSearchManager;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saves the state of a suspended BatchSearchManager.prepareCacheFiles call across suspension. On
 * resume it stores the result, sets the top bit of label and calls prepareCacheFiles again with
 * placeholder arguments and this object.
 */
public final class CacheFileContinuation extends ContinuationImpl {
    public final BatchSearchManager searcher;
    public BatchSearchManager savedSearcher;
    public File firstFile;
    public File secondFile;
    public File thirdFile;
    public Object result;
    public int label;
    /**
     * Three file slots and a flag are kept across suspension points of prepareCacheFiles.
     */
    public boolean flag;

    public CacheFileContinuation(BatchSearchManager searcher, Continuation completion) {
        super(completion);
        this.searcher = searcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.searcher.prepareCacheFiles(null, false, this);
    }
}
