package app.search.receiver;

/**
 * Serves the host's call() requests. The adapter fills methodMap at init with one
 * BundleCommandHandler per method key: registerMediaDataObserver, startTestModel, addCustomDict
 * and addCustomDictStemming.
 */
public final class MethodHandler extends BaseDictHandler {
}
