/*
 * Builds log messages lazily as a zero-argument Kotlin lambda, so the string is only formatted
 * when invoke is called. The mode picks the message and fixes the types that primary and secondary
 * must have.
 */
package search.dmp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DictLogMessage extends Lambda<String> implements Function0<String> {
    public final int mode;
    public final Serializable primary;
    public final Object secondary;

    public DictLogMessage(Serializable primary, Object secondary, int mode) {
        // Passing 0 to Lambda declares an arity of zero, which matches Function0.
        super(0);
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final String invoke() {
        switch (this.mode) {
            case 0:
                // Mode 0 needs two ArrayLists and reports only their sizes; mode 1 needs a String
                // and a HashMap; any other mode needs a String and a HashSet, or the casts fail.
                return "updateCustomDict end. dictNames size: " + ((ArrayList) this.primary).size() + ", dictContents size: " + ((ArrayList) this.secondary).size();
            case 1:
                return "[loadAssetsDictToMap] assetName: " + ((String) this.primary) + ", map: " + ((HashMap) this.secondary);
            default:
                return "[loadDictToList] assetName: " + ((String) this.primary) + ", dictList: " + ((HashSet) this.secondary);
        }
    }
}
