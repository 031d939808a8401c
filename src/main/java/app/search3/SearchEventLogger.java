package app.search3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class SearchEventLogger {
    public static final int version;

    static {
        version = 0;
        new LinkedHashMap<>();
        R.m_2 builder = new R.m_2();
        ExclusionRule rule = (new ExclusionRule[]{new ExclusionRule()})[0];
        T.h_2 excluder = builder.a;
        // Fresh lists are built from excluder's, so the rule is added to copy only and the
        // original lists stay unchanged.
        T.h_2 copy = excluder.clone();
        // Registers the rule for both directions
        ArrayList first = new ArrayList<>(excluder.a);
        copy.a = first;
        first.add(rule);
        ArrayList second = new ArrayList<>(excluder.b);
        copy.b = second;
        second.add(rule);
        builder.a = copy;
        builder.a();
    }

    /**
     * event and args are checked before action runs. The action runs on the calling thread before
     * this method returns.
     */
    public static void logEvent(QueryEntry entry, String event, String args, x1.a_2 action) {
        y1.h_2.e(event, "event");
        y1.h_2.e(args, "args");
        action.a();
    }

    public static final void requireValidArgs(String s, String args, List medias) {
        y1.h_2.e(args, "args");
        y1.h_2.e(medias, "medias");
    }
}
