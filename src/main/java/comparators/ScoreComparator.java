package comparators;

import java.util.Comparator;

import combine.NerSpan;

/**
 * Kind 2 orders NerSpans by end position, ascending. Kind 3 orders kotlin Pairs by their Float
 * second, highest first.
 */
@SuppressWarnings({"rawtypes"})
public final class ScoreComparator implements Comparator {
    public final int kind;

    public ScoreComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 2:
                return Integer.compare(((NerSpan) a).end, ((NerSpan) b).end);
            case 3:
                return Float.compare((Float) ((kotlin.Pair) b).getSecond(), (Float) ((kotlin.Pair) a).getSecond());
            default:
                throw new IllegalStateException("ScoreComparator kind " + this.kind);
        }
    }
}
