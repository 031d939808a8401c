package app.search.filter;

import E1.q_2;

import java.util.List;

import function.p_2;

/**
 * Two-string predicate that returns TRUE only when neither string passes the q_2.v test against
 * keyword. Mode 0 uses the strings as given; other modes strip "·" from both strings first.
 */
public final class OcrTextMatcher extends y1.i_2 implements p_2 {
    public final int mode;
    public final String keyword;

    public OcrTextMatcher(String keyword, int mode) {
        super(2);
        this.mode = mode;
        this.keyword = keyword;
    }

    @Override
    public final Object c(Object arg1, Object arg2) {
        String ocrContent = this.keyword;
        switch (this.mode) {
            case 0:
                String content = (String) arg1;
                String secondArg = (String) arg2;
                y1.h_2.e(content, "ocrContent");
                boolean filterResult1 = q_2.v(content, ocrContent, true);
                boolean filterResult2 = q_2.v(secondArg, ocrContent, true);
                return Boolean.valueOf(!(filterResult2 | filterResult1));
            default:
                String ocrCont = (String) arg1;
                String secArg = (String) arg2;
                y1.h_2.e(ocrCont, "ocrContent");
                List words = GeneralSceneFilter.singlePersonWords;
                // Match while ignoring the middle dot used in names
                String cleanOcr = q_2.G(ocrCont, "·", "");
                // The keyword itself is not stripped, so a keyword that contains "·" is compared
                // exactly as given.
                boolean ocrMatch = q_2.v(cleanOcr, ocrContent, true);
                String cleanSec = q_2.G(secArg, "·", "");
                boolean secMatch = q_2.v(cleanSec, ocrContent, true);
                return Boolean.valueOf(!(secMatch | ocrMatch));
        }
    }
}
