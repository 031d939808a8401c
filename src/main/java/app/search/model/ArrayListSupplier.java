/*
 * Kotlin-style no-argument function that builds a new empty ArrayList on every invoke. The two
 * shared constants differ only in kind, and both branches return a fresh list, so no two callers
 * share one.
 */
package app.search.model;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArrayListSupplier extends Lambda implements Function0 {
    public final int kind;
    public static final ArrayListSupplier LIST_EMPTY = new ArrayListSupplier(0, 0);
    public static final ArrayListSupplier LIST_ALT = new ArrayListSupplier(0, 1);

    public ArrayListSupplier(int arity, int id) {
        super(arity);
        this.kind = id;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new ArrayList();
            default:
                return new ArrayList();
        }
    }
}
