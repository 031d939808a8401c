package app.retrieval;

import function.Mapper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Mapper whose behaviour depends on variant. Variant 0 maps a FilteredTerm to its text. Any other
 * variant maps a Number to whether any of bits 0xf00 are set. As a Function1 (joinToString's
 * transform) it does the same as map.
 */
public final class TermSelector extends Lambda implements Mapper, Function1 {
    public static final TermSelector TERM_TEXT = new TermSelector(1, 0);
    public static final TermSelector SPECIAL_FLAG = new TermSelector(1, 1);
    public final int variant;

    public TermSelector(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object map(Object obj) {
        switch (this.variant) {
            case 0:
                FilteredTerm filteredTerm = (FilteredTerm) obj;
                Intrinsics.checkNotNullParameter(filteredTerm, "it");
                return filteredTerm.term;
            default:
                boolean matches = false;
                // For example, 0x300 & 0xf00 = 0x300 gives true, and 0x0ff & 0xf00 = 0 gives
                // false.
                if ((((Number) obj).intValue() & 0xf00) > 0) {
                    matches = true;
                }
                return Boolean.valueOf(matches);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        return map(obj);
    }
}
