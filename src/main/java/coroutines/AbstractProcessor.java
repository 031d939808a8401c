package coroutines;

import kotlinx.coroutines.DebugStringsKt;

public abstract class AbstractProcessor {
    public abstract Object process(Object input);

    /**
     * Formats the simple class name, '@', and DebugStringsKt.getHexAddress of this.
     */
    @Override
    public final String toString() {
        String className = this.getClass().getSimpleName();
        return className + '@' + DebugStringsKt.getHexAddress(this);
    }
}
