/*
 * Executor whose mode picks the thread: mode 0 runs each command directly on the caller's thread,
 * and any other mode forwards it to TaskManager's cache2 executor.
 */
package app.dict.loader;

import app.core.TaskManager;

import java.util.concurrent.Executor;

public final class ModeExecutor implements Executor {
    public final int mode;

    public ModeExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                command.run();
                return;
            default:
                TaskManager.getInstance().cache2.executor.execute(command);
                return;
        }
    }
}
