package combine;

/**
 * A candidate as an interval of inclusive term positions, weighted by the number of terms it
 * covers.
 */
public final class NerSpan {
    public final int start;
    public final int end;
    public final int length;
    public final NerCandidate candidate;

    public NerSpan(int start, int end, int length, NerCandidate candidate) {
        this.start = start;
        this.end = end;
        this.length = length;
        this.candidate = candidate;
    }
}
