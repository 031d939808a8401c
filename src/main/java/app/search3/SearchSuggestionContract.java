/*
 * Exposes the search suggestion provider's content URI as a constant, parsed once when the class
 * loads and checked to be non-null before it is stored.
 */
package app.search3;

import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public abstract class SearchSuggestionContract {
    public static final Uri CONTENT_URI;

    static {
        Uri uri = Uri.parse("content://com.oplus.gallery.searchpage.provider.searchsuggestionprovider");
        Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
        CONTENT_URI = uri;
    }
}
