package app.recall;

import java.util.concurrent.CountDownLatch;

import app.classify.Logger;
import kotlin.jvm.functions.Function0;

/**
 * Runs one task of a parallel batch and then counts the batch's latch down, also when the task
 * throws, so the waiter is never left waiting for a failed task.
 */
public final class LatchTask implements Runnable {
    public final Function0 task;
    public final CountDownLatch latch;
    public final String name;

    public LatchTask(Function0 task, CountDownLatch latch, String name) {
        this.task = task;
        this.latch = latch;
        this.name = name;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        try {
            this.task.invoke();
        } finally {
            this.latch.countDown();
            Logger.logDebug("MultiRecall", "[" + this.name + "] " + Logger.elapsedCostTime(startTime));
        }
    }
}
