/*
 * Chooses one stream filter by mode. Each mode casts its argument to PrivateData, NerEntity,
 * Integer, QueryCompletionEntry2 or AnalyzedTerm, so passing the wrong kind of object throws
 * ClassCastException. Modes 2 and 3 both test type 4096, and modes 5 and 7 both test the 61440
 * mask; EntityMatcher uses modes 1, 2, 3, 5, 6 and 7.
 */
package app.entity.filter;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import app.retrieval.TermSelector;
import app.search.model.NerEntity;
import app.search.model.PrivateData;
import app.search.model.QueryCompletionEntry2;

import java.util.function.Predicate;

public final class KindPredicate implements Predicate {

    public final int mode;

    public KindPredicate(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(Object obj) {
        switch (mode) {
            case 0:
                return (((PrivateData) obj).entityType & 3840) > 0;

            case 1:
                return ((PrivateData) obj).entityType == 16;

            case 2:
                return ((PrivateData) obj).entityType == 4096;

            case 3:
                return ((PrivateData) obj).entityType == 4096;

            case 4:
                // Keeps NER entities whose type is none of 589824, 655360, 524288 or 393216.
                return !(((NerEntity) obj).entityType == 589824 || ((NerEntity) obj).entityType == 655360 || ((NerEntity) obj).entityType == 524288 || ((NerEntity) obj).entityType == 393216);

            case 5:
                return (((Integer) obj).intValue() & 61440) > 0;

            case 6:
                return ((Integer) obj).intValue() == 720896;

            case 7:
                return (((Integer) obj).intValue() & 61440) > 0;

            case 8:
                // Uses the completed query as the label, so only screenshot or slideshow
                // completions can pass.
                return EntityMatcher.isScreenshotEntity(((QueryCompletionEntry2) obj).completedQuery, ((QueryCompletionEntry2) obj).entityType, ((QueryCompletionEntry2) obj).entityValue);

            case 9:
                return ((QueryCompletionEntry2) obj).entityType == 16711680;

            case 10:
                {
                    // True when the word has at least one non-whitespace code point.
                    String word = ((AnalyzedTerm) obj).getWord();
                    int length = word.length();
                    int i = 0;
                    while (i < length) {
                        // codePointAt with charCount steps over surrogate pairs, so a
                        // supplementary character is read whole; an empty or all-whitespace word
                        // returns false.
                        int codePoint = word.codePointAt(i);
                        if (!Character.isWhitespace(codePoint)) {
                            return true;
                        }
                        i += Character.charCount(codePoint);
                    }
                    return false;
                }

            default:
                // Any other mode defers to TermSelector.SPECIAL_FLAG and unboxes its Boolean
                // result.
                return ((Boolean) TermSelector.SPECIAL_FLAG.map(obj)).booleanValue();
        }
    }
}
