package app.rules;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * The condition rule lines that PhotosKit parses at setup, read once from RuleTable.
 */
public abstract class ConfigSource {
    public static final Object INSTANCE = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
        @Override
        public Object invoke() {
            return RuleTable.rules;
        }
    });
}
