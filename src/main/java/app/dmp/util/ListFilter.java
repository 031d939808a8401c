package app.dmp.util;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Test for removeIf over result entries. Kind 3 is true for an entry whose gallery id is not in
 * ids, so the entries the host query did not return are the ones removed.
 */
public final class ListFilter implements Function1 {
    public final int kind;
    public final List ids;

    public ListFilter(int kind, List ids) {
        this.kind = kind;
        this.ids = ids;
    }

    @Override
    public final Object invoke(Object entry) {
        // ids holds the Integer values of the "_id" column, so the int id is boxed to match.
        return !ids.contains(Integer.valueOf(((AndesMediaIdEntry) entry).galleryId));
    }
}
