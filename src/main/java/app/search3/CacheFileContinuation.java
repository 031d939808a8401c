package app.search3;

import java.io.File;

import app.search5.AndesSearcher;

public final class CacheFileContinuation extends q1.b_2 {
    public final AndesSearcher searcher;
    public AndesSearcher savedSearcher;
    public File firstFile;
    public File secondFile;
    public File thirdFile;
    public Object result;
    public int label;
    public boolean flag;

    public CacheFileContinuation(AndesSearcher searcher, q1.b_2 completion) {
        super(completion);
        this.searcher = searcher;
    }

    @Override
    public final Object e(Object result) {
        this.result = result;
        // Sets the top bit of label and keeps the lower bits. The state fields are carried across
        // the call back into prepareCacheFiles.
        this.label |= 0x80000000;
        return this.searcher.prepareCacheFiles(null, false, this);
    }
}
