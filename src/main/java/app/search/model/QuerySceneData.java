/*
 * Keeps a shared word index loaded from the scene_words.txt asset at class load, plus per-instance
 * scene types for the words of one query. Callers add types per word and then ask whether any word
 * carries a given type.
 */
package app.search.model;

import app.classify.DictLineLoader;
import app.classify.DictLoadLog;
import app.classify.EntityDictLoader;
import app.classify.Logger;
import gallery.cache.DispatchConsumer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import kotlin.text.Charsets;

public final class QuerySceneData {
    /**
     * Shared by every instance and filled once by the static initializer; wordHasLabel in
     * QueryParseData reads it.
     */
    public static final HashMap sceneWordIndex = new HashMap();
    /**
     * Word to its accumulated scene type ids for this query.
     */
    public final HashMap querySceneTypes = new HashMap();

    public final boolean hasSceneType(int i) {
        Collection values = this.querySceneTypes.values();
        for (ArrayList arrayList : (Collection<ArrayList>) values) {
            if (arrayList.contains(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends rather than replaces: adding [1] and then [1, 9] for one word leaves [1, 1, 9]. The
     * default list is allocated on every call, even when the word already exists.
     */
    public final void addSceneTypes(String word, List types) {
        HashMap hashMap = this.querySceneTypes;
        Object orDefault = hashMap.getOrDefault(word, new ArrayList());
        ArrayList arrayList = (ArrayList) orDefault;
        arrayList.addAll(types);
        hashMap.put(word, arrayList);
    }

    public final String toString() {
        return "QuerySceneData(querySceneTypes=" + this.querySceneTypes + ")";
    }

    static {
        // try-with-resources closes the reader and the stream, success or failure.
        try (InputStream stream = EntityDictLoader.getContext().getAssets().open("scene_words.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192)) {
            Stream lines = reader.lines();
            DictLineLoader dictLineLoader = new DictLineLoader(sceneWordIndex, 1);
            lines.forEach(new DispatchConsumer(6, dictLineLoader));
            Logger.logLazyDebug("AndesDictUtil", DictLoadLog.SUCCESS);
        } catch (Throwable exception) {
            // A failure aborts class initialization, so the class stays unusable.
            throw rethrow(exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
