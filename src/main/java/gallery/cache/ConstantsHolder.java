/*
 * Shares a single CompletionManager, built with argument 4, as a static constant.
 */
package gallery.cache;

import app.completion.CompletionManager;

public abstract class ConstantsHolder {
    public static final CompletionManager DEFAULT_LIMITS = new CompletionManager(4);
}
