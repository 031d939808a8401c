package app.search3;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * The exclusion rule SearchEventLogger registers on its Gson builder. The Gson built with it is
 * discarded, so no field or class is skipped here.
 */
public final class ExclusionRule implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
