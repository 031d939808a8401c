package adapter;

import function.a_2;

import y1.i_2;

public final class UnsupportedModelType extends i_2 implements a_2 {
    public final int modelType;

    public UnsupportedModelType(int modelType) {
        super(0);
        this.modelType = modelType;
    }

    /**
     * The message text is built only when a() is called, not at construction.
     */
    @Override
    public final Object a() {
        return "unsupport model type " + this.modelType;
    }
}
