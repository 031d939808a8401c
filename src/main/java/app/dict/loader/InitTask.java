/*
 * Runnable whose taskId picks the step. Id 0 starts a ThreadPoolExecutor with zero core threads,
 * at most one thread and an unbounded queue, and posts an id-1 task to it; any other id calls
 * ProfileInstaller.writeProfile with the stored Context. Running an id-0 task therefore moves
 * profile writing off the caller's thread.
 */
package app.dict.loader;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class InitTask implements Runnable {
    public final int taskId;
    public final Context context;

    public InitTask(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new InitTask(this.context, 1));
                return;
            default:
                // Runs loader callbacks inline on this pool thread, with the empty diagnostics
                // callback.
                ProfileInstaller.writeProfile(this.context);
                return;
        }
    }
}
