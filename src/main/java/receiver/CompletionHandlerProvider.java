/*
 * Creates one CompletionHandler per provider instance, lazily, on the first getInstance call.
 */
package receiver;

import app.search.receiver.CompletionHandler;

/**
 * Process-wide holder of the CompletionHandler; the handler is created on first use.
 */
public final class CompletionHandlerProvider {
    private volatile CompletionHandler instance;

    public final CompletionHandler getInstance() {
        // The volatile field is read once into a local for the unlocked path. The second check
        // under the lock stops two racing threads from both creating a handler.
        CompletionHandler handler = this.instance;
        if (handler == null) {
            synchronized (this) {
                handler = this.instance;
                if (handler == null) {
                    handler = new CompletionHandler();
                    this.instance = handler;
                }
            }
        }
        return handler;
    }
}
