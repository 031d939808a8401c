package adapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnsupportedModelType extends Lambda<String> implements Function0<String> {
    public final int modelType;

    public UnsupportedModelType(int modelType) {
        super(0);
        this.modelType = modelType;
    }

    /**
     * The message text is built only when invoke() is called, not at construction.
     */
    @Override
    public final String invoke() {
        return "unsupport model type " + this.modelType;
    }
}
