package app.search.receiver;

import android.os.Bundle;

import app.classify.Logger;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

/**
 * Base of the host request handlers. Each request Bundle names its method under KEY_METHOD, and
 * the function registered for that name in methodMap runs with the whole Bundle.
 */
public abstract class BaseDictHandler {
    public static final String KEY_METHOD = "key_method";

    public final HashMap<String, Function1<Bundle, ?>> methodMap = new HashMap<>();

    /**
     * Returns what the registered function returns, or null when the Bundle is null, names no
     * method or names one that is not registered.
     */
    public Object handleRequest(Bundle bundle) {
        if (bundle == null) {
            Logger.logWarn("BaseDictHandler", "handleRequest: bundle is null");
            return null;
        }
        String method = bundle.getString(KEY_METHOD);
        Function1<Bundle, ?> function = method != null ? methodMap.get(method) : null;
        if (function == null) {
            Logger.logWarn("BaseDictHandler", "handleRequest: no handler for method " + method);
            return null;
        }
        return function.invoke(bundle);
    }

    /**
     * Drops every registered method, so later requests find none.
     */
    public void clearStore() {
        methodMap.clear();
    }
}
