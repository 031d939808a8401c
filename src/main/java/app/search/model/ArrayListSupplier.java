package app.search.model;

import java.util.ArrayList;

public final class ArrayListSupplier extends y1.i_2 implements x1.a_2 {
    public final int kind;
    public static final ArrayListSupplier LIST_EMPTY = new ArrayListSupplier(0, 0);
    public static final ArrayListSupplier LIST_ALT = new ArrayListSupplier(0, 1);

    public ArrayListSupplier(int arity, int id) {
        super(arity);
        this.kind = id;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                return new ArrayList();
            default:
                return new ArrayList();
        }
    }
}
