/*
 * Exposes one integer constant, INITIAL_VALUE, fixed at zero.
 */
package app.search3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchCaches {
    public static final int INITIAL_VALUE = 0;

    static {
        new AtomicBoolean(false);
        new HashMap<>();
        new HashMap<>();
        new ArrayList<>();
    }
}
