package app.search2;

import java.util.Collection;
import java.util.function.Function;

import app.search.model.QueryResultEntry;
import app.search.model.TfidfTermWord;
import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import search.response.SqliteBaseData;

/**
 * Stream mappers, one per kind: 1 gives a dictionary config's name, 4 gives a response's
 * entries, 5 streams a collection (for flatMap), 6 and 7 stream a result entry's ids, 8, 10 and
 * 11 give a media id entry's galleryId, 9 gives a result entry's ids, 12 gives the word of a
 * TF-IDF keyword.
 */
@SuppressWarnings({"rawtypes"})
public final class CollectionFactory implements Function {
    public final int kind;

    public CollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object x) {
        switch (this.kind) {
            case 1:
                return ((DictConfig) x).getDictName();
            case 4:
                return ((SqliteBaseData) x).dataList;
            case 5:
                return ((Collection) x).stream();
            case 6:
            case 7:
                return ((QueryResultEntry) x).idEntries.stream();
            case 8:
            case 10:
            case 11:
                return ((AndesMediaIdEntry) x).galleryId;
            case 9:
                return ((QueryResultEntry) x).idEntries;
            case 12:
                return ((TfidfTermWord) x).word;
            default:
                throw new IllegalStateException("CollectionFactory kind " + this.kind);
        }
    }
}
