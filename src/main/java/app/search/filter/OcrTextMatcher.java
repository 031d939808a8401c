package app.search.filter;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Two-string predicate that returns TRUE only when neither string passes the StringsKt.contains
 * test against keyword. Mode 0 uses the strings as given; other modes strip "·" from both strings
 * first.
 */
public final class OcrTextMatcher extends Lambda implements Function2 {
    public final int mode;
    public final String keyword;

    public OcrTextMatcher(String keyword, int mode) {
        super(2);
        this.mode = mode;
        this.keyword = keyword;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        String ocrContent = this.keyword;
        switch (this.mode) {
            case 0:
                String content = (String) arg1;
                String secondArg = (String) arg2;
                Intrinsics.checkNotNullParameter(content, "ocrContent");
                boolean filterResult1 = StringsKt.contains(content, ocrContent, true);
                boolean filterResult2 = StringsKt.contains(secondArg, ocrContent, true);
                return Boolean.valueOf(!(filterResult2 | filterResult1));
            default:
                String ocrCont = (String) arg1;
                String secArg = (String) arg2;
                Intrinsics.checkNotNullParameter(ocrCont, "ocrContent");
                List words = GeneralSceneFilter.singlePersonQueries;
                // Match while ignoring the middle dot used in names
                String cleanOcr = StringsKt.replace(ocrCont, "·", "", false);
                // The keyword itself is not stripped, so a keyword that contains "·" is compared
                // exactly as given.
                boolean ocrMatch = StringsKt.contains(cleanOcr, ocrContent, true);
                String cleanSec = StringsKt.replace(secArg, "·", "", false);
                boolean secMatch = StringsKt.contains(cleanSec, ocrContent, true);
                return Boolean.valueOf(!(secMatch | ocrMatch));
        }
    }
}
