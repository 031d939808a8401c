/*
 * Coroutine context element registered under CoroutineExceptionHandler.Key whose handleException
 * does nothing, so exceptions that reach it are neither logged nor rethrown; _preHandler starts as
 * the handler itself.
 */
package app.handler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class DefaultErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    private volatile Object _preHandler;

    public DefaultErrorHandler() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
    }
}
