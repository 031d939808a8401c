package app.search3;

import com.google.gson.GsonBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class SearchEventLogger {
    public static final int version;

    static {
        version = 0;
        new LinkedHashMap<>();
        GsonBuilder builder = new GsonBuilder();
        ExclusionRule rule = (new ExclusionRule[]{new ExclusionRule()})[0];
        // The builder's excluder is cloned with fresh lists, so the rule is added to the copy only
        // and the original lists stay unchanged. Registers the rule for both directions
        builder.setExclusionStrategies(rule);
        builder.create();
    }

    /**
     * event and args are checked before action runs. The action runs on the calling thread before
     * this method returns.
     */
    public static void logEvent(QueryEntry entry, String event, String args, Function0 action) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(args, "args");
        action.invoke();
    }

    public static final void requireValidArgs(String s, String args, List medias) {
        Intrinsics.checkNotNullParameter(args, "args");
        Intrinsics.checkNotNullParameter(medias, "medias");
    }
}
