/*
 * Supplies the fixed debug messages of the dictionary loaders as lazy Function0 text, with one
 * shared instance per message chosen by index. EntityDictLoader passes these to
 * Logger.logLazyDebug in place of ready-built strings.
 */
package app.classify;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DictLoadLog extends Lambda<String> implements Function0<String> {
    public static final DictLoadLog START = new DictLoadLog(0, 0);
    public static final DictLoadLog EXPORT_UNSUPPORTED = new DictLoadLog(0, 1);
    public static final DictLoadLog DICT_LIST = new DictLoadLog(0, 2);
    public static final DictLoadLog ENTITY_LIST = new DictLoadLog(0, 3);
    public static final DictLoadLog SUCCESS = new DictLoadLog(0, 4);
    public final int index;

    @Override // kotlin.jvm.functions.Function0
    public final String invoke() {
        // Indexes 2 and 3 both print entityCache, and the text is built only when invoked, so it
        // shows the cache as it is at that moment. Index 4 and any larger index give the success
        // text.
        switch (index) {
            case 0:
                return "[loadEntityDictDir] start load";
            case 1:
                return "[loadEntityDictDir] export not support entity dict.";
            case 2:
                return "[loadEntityDictDir] entityDictList: " + EntityDictLoader.entityCache;
            case 3:
                return "[loadEntityDictDir] entityList: " + EntityDictLoader.entityCache;
            default:
                return "[loadQuerySceneDic] success.";
        }
    }

    public DictLoadLog(int i, int index) {
        super(i);

        this.index = index;
    }
}
