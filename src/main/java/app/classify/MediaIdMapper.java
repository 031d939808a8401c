/*
 * Provides four shared one-argument functions, chosen by kind. They give the negated search score
 * of a media id entry, so an ascending order on it puts the highest score first; the entry's
 * gallery id; a number as decimal text; and a LIKE condition on c3content for a keyword.
 */
package app.classify;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaIdMapper extends Lambda implements Function1 {
    public static final MediaIdMapper NEGATIVE_SCORE = new MediaIdMapper(1, 0);
    public static final MediaIdMapper GALLERY_ID = new MediaIdMapper(1, 1);
    public static final MediaIdMapper TO_STRING = new MediaIdMapper(1, 2);
    public static final MediaIdMapper LIKE_CLAUSE = new MediaIdMapper(1, 3);
    public final int kind;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                AndesMediaIdEntry it = (AndesMediaIdEntry) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                return -it.searchScore;

            case 1:
                AndesMediaIdEntry idEntry = (AndesMediaIdEntry) obj;
                Intrinsics.checkNotNullParameter(idEntry, "it");
                return idEntry.galleryId;

            case 2:
                // intValue truncates first, so a Long of 4294967297 becomes "1" and a Double of
                // 2.9 becomes "2".
                return String.valueOf(((Number) obj).intValue());

            default:
                String keyword = (String) obj;
                Intrinsics.checkNotNullParameter(keyword, "it");
                // For example, O'Brien gives c3content LIKE '%O''Brien%' ESCAPE '/'. Quotes are
                // doubled, and % and _ in keyword are escaped so they match literally.
                return "c3content LIKE '%" + LikeEscape.escapeLike(keyword) + "%' ESCAPE '/'";
        }
    }

    public MediaIdMapper(int i, int kind) {
        super(i);

        this.kind = kind;
    }
}
