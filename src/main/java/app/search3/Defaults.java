/*
 * Holds one constant, DEFAULT_ID, fixed at zero.
 */
package app.search3;

import java.util.ArrayList;

public abstract class Defaults {
    public static final int DEFAULT_ID = 0;

    static {
        new ArrayList<>();
    }
}
