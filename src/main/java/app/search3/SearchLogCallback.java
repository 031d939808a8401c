package app.search3;

import app.classify.Logger;

/**
 * kind 0 (BATCH_LOG) logs under "BatchSearch"; any other kind (SEARCH_KIT_LOG) logs under
 * "IxleLor".
 */
public final class SearchLogCallback extends y1.i_2 implements x1.l_2 {
    public static final SearchLogCallback BATCH_LOG;
    public static final SearchLogCallback SEARCH_KIT_LOG;
    public final int kind;

    static {
        BATCH_LOG = new SearchLogCallback(1, 0);
        SEARCH_KIT_LOG = new SearchLogCallback(1, 1);
    }

    public SearchLogCallback(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object e(Object value) {
        switch(this.kind) {
            case 0: {
                String s = (String)value;
                y1.h_2.e(s, "it");
                Logger.logDebug("BatchSearch", s);
                return k1.i_2.c;
            }
            default: {
                String s1 = (String)value;
                y1.h_2.e(s1, "it");
                Logger.logDebug("IxleLor", s1);
                return k1.i_2.c;
            }
        }
    }
}
