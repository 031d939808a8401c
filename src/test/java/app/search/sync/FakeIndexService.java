/*
 * Answers the kit's content-provider calls in memory. main returns the supported API version and
 * analyze returns an empty result. Every other call is routed by the method string in extras to
 * the index named by resource. Added documents arrive column-wise, one array per field, and are
 * split row by row into maps keyed by identification. The static state is shared by all instances
 * and across tests, so reset runs before each test.
 */
package app.search.sync;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.ServiceChannel;

/**
 * A small search service for these tests, registered under com.oplus.dmp.server: it answers the
 * version check and keeps each index as a map from identification to fields, laid out as the kit
 * sends them (one array per field).
 */
public class FakeIndexService extends ServiceChannel {
    /**
     * Stored config string for each index resource.
     */
    static final Map<String, String> configs = new HashMap<>();
    /**
     * Maps a resource name to its documents; each document is a field-name-to-value map keyed by
     * its identification string.
     */
    static final Map<String, Map<String, Map<String, Object>>> indexes = new HashMap<>();
    /** Batch sizes of add, update and delete, in the order they arrived. */
    static final List<Integer> batches = new ArrayList<>();
    /** Larger batches are refused with errorCode -2. */
    static int maxBatch = Integer.MAX_VALUE;
    /** A non-zero code refuses every add. */
    static int addErrorCode = 0;

    /**
     * Restores the defaults: no batch size limit and no add error.
     */
    static void reset() {
        configs.clear();
        indexes.clear();
        batches.clear();
        maxBatch = Integer.MAX_VALUE;
        addErrorCode = 0;
    }

    static synchronized Map<String, Map<String, Object>> index() {
        // Returns the first index in the map, or a new empty map when there is none; with a
        // HashMap, which one is first is only certain when one index exists.
        return indexes.values().stream().findFirst().orElse(new HashMap<>());
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("main".equals(method)) {
            reply.putIntArray("api_versions", new int[] {1});
            return reply;
        }
        if ("analyze".equals(method)) {
            reply.putString("result", "[[]]");
            return reply;
        }
        String resource = extras.getString("resource");
        Bundle data = extras.getBundle("data");
        // Any resource gets an index on first use, even for config and state calls.
        Map<String, Map<String, Object>> docs = indexes.computeIfAbsent(resource, k -> new HashMap<>());
        Bundle out = new Bundle();
        // The inner method name chooses the operation; a missing one makes the String switch throw
        // NullPointerException.
        switch (extras.getString("method")) {
            case "getIndexState":
                out.putString("data", "OK");
                break;
            case "getConfig":
                out.putString("data", configs.get(resource));
                break;
            case "setConfig":
                configs.put(resource, data.getString("data"));
                break;
            case "clear":
                configs.remove(resource);
                docs.clear();
                break;
            case "delete": {
                String[] ids = data.getStringArray("identification");
                // The batch size is recorded before the limit check, so refused batches still
                // appear in batches.
                batches.add(ids.length);
                if (ids.length > maxBatch) {
                    reply.putInt("errorCode", -2);
                    return reply;
                }
                for (String id : ids) {
                    docs.remove(id);
                }
                break;
            }
            default: {
                // Any other method is handled as an add, and identification may be any array type,
                // hence the reflection.
                Object ids = data.get("identification");
                int count = Array.getLength(ids);
                batches.add(count);
                if (count > maxBatch || addErrorCode != 0) {
                    // The size limit wins over addErrorCode when both apply, giving -2.
                    reply.putInt("errorCode", count > maxBatch ? -2 : addErrorCode);
                    reply.putString("errorMessage", "refused");
                    return reply;
                }
                for (int i = 0; i < count; i++) {
                    Map<String, Object> doc = new HashMap<>();
                    for (String key : data.keySet()) {
                        Object column = data.get(key);
                        // Only array-valued keys are columns, and each document takes element i of
                        // every column, so every column must have at least count elements.
                        if (column != null && column.getClass().isArray()) {
                            doc.put(key, Array.get(column, i));
                        }
                    }
                    // The id becomes the string key, so a later add with the same id replaces the
                    // document.
                    docs.put(String.valueOf(Array.get(ids, i)), doc);
                }
            }
        }
        // Successful calls return errorCode 0, with any result in a nested data bundle.
        reply.putInt("errorCode", 0);
        reply.putBundle("data", out);
        return reply;
    }
}
