package text;

/**
 * The normalized form of a query word: full-width characters made half-width, trimmed and
 * lower-cased, by the normalizers of text.normalize.
 */
public abstract class TextNormalizer {
    public static final text.normalize.TextNormalizer FULL_TO_HALF = new text.normalize.TextNormalizer(0);
    public static final text.normalize.TextNormalizer TRIM = new text.normalize.TextNormalizer(1);
    public static final text.normalize.TextNormalizer LOWER_CASE = new text.normalize.TextNormalizer(2);

    public static String normalize(String word) {
        return LOWER_CASE.normalize(TRIM.normalize(FULL_TO_HALF.normalize(word)));
    }
}
