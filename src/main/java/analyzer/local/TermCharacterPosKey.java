/*
 * Reads a term's character position as the int sort key that orders the analyzed terms.
 */
package analyzer.local;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import java.util.function.ToIntFunction;

public final class TermCharacterPosKey implements ToIntFunction {
    @Override
    public final int applyAsInt(Object obj) {
        return ((AnalyzedTerm) obj).getCharacterPos();
    }
}
