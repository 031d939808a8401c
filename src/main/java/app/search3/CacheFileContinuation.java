package app.search3;

import java.io.File;

import app.search5.AndesSearcher;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheFileContinuation extends ContinuationImpl {
    public final AndesSearcher searcher;
    public AndesSearcher savedSearcher;
    public File firstFile;
    public File secondFile;
    public File thirdFile;
    public Object result;
    public int label;
    public boolean flag;

    public CacheFileContinuation(AndesSearcher searcher, Continuation completion) {
        super(completion);
        this.searcher = searcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and keeps the lower bits. The state fields are carried across
        // the call back into prepareCacheFiles.
        this.label |= 0x80000000;
        return this.searcher.prepareCacheFiles(null, false, this);
    }
}
