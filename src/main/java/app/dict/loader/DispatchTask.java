/*
 * Runnable that carries a loader, a state code and a payload, and when run on whatever executor it
 * was given passes the state and payload to the loader's callback.onResult.
 */
package app.dict.loader;

import java.io.Serializable;

public final class DispatchTask implements Runnable {
    public final FileCacheLoader loader;
    public final int state;
    public final Serializable payload;

    public DispatchTask(FileCacheLoader loader, int state, Serializable payload) {
        this.loader = loader;
        this.state = state;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.loader.callback.onResult(this.state, this.payload);
    }
}
