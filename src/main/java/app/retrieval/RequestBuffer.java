/*
 * Holds one untyped list of items. The list reference is final, but its contents can change.
 */
package app.retrieval;

import java.util.ArrayList;

public final class RequestBuffer {
    public final ArrayList items = new ArrayList<>();
}
