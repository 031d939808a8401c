package predicate;

import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Tests on the terms and entity types of a query segment, one per kind: 17 an album type, 18 a
 * date or location type, 19 a term made only of English letters, digits or punctuation, 20 a
 * date type, 21 the illegal-word type.
 */
public final class TermPredicate implements Predicate {
    private static final Pattern ENGLISH_DIGIT_OR_PUNC = Pattern.compile("[A-Za-z0-9\\p{Punct}\\p{IsPunctuation}\\s]+");

    public final int kind;

    public TermPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 17:
                return (((Integer) obj).intValue() & 240) > 0;
            case 18:
                return (((Integer) obj).intValue() & 15) > 0 || (((Integer) obj).intValue() & 3840) > 0;
            case 19:
                return ENGLISH_DIGIT_OR_PUNC.matcher((String) obj).matches();
            case 20:
                return (((Integer) obj).intValue() & 15) > 0;
            default:
                return ((Integer) obj).intValue() == 589824;
        }
    }
}
