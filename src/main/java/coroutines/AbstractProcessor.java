package coroutines;

import core.CoroutineLauncher;

public abstract class AbstractProcessor {
    public abstract Object process(Object input);

    /**
     * Formats the simple class name, '@', and CoroutineLauncher.identity of this.
     */
    @Override
    public final String toString() {
        String className = this.getClass().getSimpleName();
        return className + '@' + CoroutineLauncher.identity(this);
    }
}
