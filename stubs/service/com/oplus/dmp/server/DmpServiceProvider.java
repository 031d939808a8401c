// Part of the stand-in for the on-device search service (content provider com.oplus.dmp.server); tests and the example only.
package com.oplus.dmp.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the on-device search service, the content provider of authority
 * com.oplus.dmp.server in package com.oplus.dmp, which the kit's client reaches but which does not
 * exist off the device. Compiled with the tests and the example only; register it with
 * Robolectric.setupContentProvider(DmpServiceProvider.class, "com.oplus.dmp.server").
 *
 * It answers what the client sends: call("main", "checkVersion") and ("main",
 * "processRemoteDict"), call("analyze", "query_analyze"), call("index", null) with a resource, a
 * method and a data bundle, and query(content://com.oplus.dmp.server/search/customQuery). Indexes
 * are kept in memory, one per resource, for the life of the provider instance.
 */
public class DmpServiceProvider extends ContentProvider {
    /** API versions this service speaks. */
    private static final int[] API_VERSIONS = {1};

    private final TextAnalyzer analyzer = new TextAnalyzer();

    /** One index per resource name; setConfig creates it and clear drops it. */
    private final HashMap<String, MemoryIndex> indexes = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case "main":
                if ("checkVersion".equals(arg)) {
                    Bundle reply = new Bundle();
                    reply.putIntArray("api_versions", API_VERSIONS);
                    return reply;
                }
                if ("processRemoteDict".equals(arg)) {
                    return processRemoteDict(extras);
                }
                return null;
            case "analyze":
                if ("query_analyze".equals(arg)) {
                    return analyze(extras);
                }
                return null;
            case "index":
                return callIndex(extras);
            default:
                return null;
        }
    }

    /**
     * Answers "result" with one list of analyzed terms per query, and "time_entity" with one list
     * of time entities per query when any query holds a time.
     */
    private Bundle analyze(Bundle extras) {
        ArrayList<String> queries = extras.getStringArrayList("queries");
        ArrayList<String> normalizers = extras.getStringArrayList("normalizers");
        if (queries == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        JSONArray timeEntities = new JSONArray();
        boolean timeFound = false;
        try {
            for (String query : queries) {
                JSONArray times = new JSONArray();
                result.put(analyzer.analyze(analyzer.normalize(query, normalizers), times));
                timeEntities.put(times);
                timeFound |= times.length() > 0;
            }
        } catch (JSONException e) {
            return null;
        }
        Bundle reply = new Bundle();
        reply.putString("result", result.toString());
        if (timeFound) {
            reply.putString("time_entity", timeEntities.toString());
        }
        return reply;
    }

    /**
     * Reads each granted dictionary file while the grant lasts and keeps its words under the
     * dictionary's name. The uris and the configs are paired by position.
     */
    private Bundle processRemoteDict(Bundle extras) {
        ArrayList<Uri> uris = extras.getParcelableArrayList("uris");
        ArrayList<String> failedUpdate = new ArrayList<>();
        ArrayList<String> failedCopy = new ArrayList<>();
        JSONArray configs;
        try {
            configs = new JSONArray(extras.getString("dictConfigs", "[]"));
        } catch (JSONException e) {
            return null;
        }
        for (int i = 0; i < configs.length(); i++) {
            String name = configs.optJSONObject(i).optString("DictName");
            if (uris == null || i >= uris.size()) {
                failedUpdate.add(name);
                continue;
            }
            List<String> words = new ArrayList<>();
            try (InputStream in = getContext().getContentResolver().openInputStream(uris.get(i))) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        words.add(line.trim());
                    }
                }
            } catch (IOException | RuntimeException e) {
                failedCopy.add(name);
                continue;
            }
            analyzer.putDict(name, words);
        }
        Bundle reply = new Bundle();
        reply.putStringArrayList("failedUpdateDicts", failedUpdate);
        reply.putStringArrayList("failedCopyDicts", failedCopy);
        return reply;
    }

    /**
     * One index request: "resource" names the index, "method" the operation and "data" its
     * arguments. The reply carries "errorCode" (0 = done), "errorMessage" and, for getConfig and
     * getIndexState, a "data" bundle holding a "data" string.
     */
    private Bundle callIndex(Bundle extras) {
        String resource = extras.getString("resource");
        String method = extras.getString("method");
        Bundle data = extras.getBundle("data");
        if (data == null) {
            data = Bundle.EMPTY;
        }
        MemoryIndex index = indexes.get(resource);
        Bundle out = new Bundle();
        try {
            switch (String.valueOf(method)) {
                case "getIndexState":
                    out.putString("data", "OK");
                    return reply(0, null, out);
                case "getConfig":
                    if (index != null) {
                        out.putString("data", index.config);
                    }
                    return reply(0, null, out);
                case "setConfig":
                    indexes.put(resource, new MemoryIndex(data.getString("data"), analyzer));
                    return reply(0, null, null);
                case "clear":
                    indexes.remove(resource);
                    return reply(0, null, null);
                case "add":
                case "update":
                    if (index == null) {
                        return reply(1, "index " + resource + " has no config", null);
                    }
                    index.put(data);
                    return reply(0, null, null);
                case "delete":
                    if (index == null) {
                        return reply(1, "index " + resource + " has no config", null);
                    }
                    index.delete(data.getStringArray("identification"));
                    return reply(0, null, null);
                default:
                    return reply(1, "unsupported method: " + method, null);
            }
        } catch (JSONException | RuntimeException e) {
            return reply(1, e.toString(), null);
        }
    }

    private static Bundle reply(int errorCode, String errorMessage, Bundle data) {
        Bundle reply = new Bundle();
        reply.putInt("errorCode", errorCode);
        if (errorMessage != null) {
            reply.putString("errorMessage", errorMessage);
        }
        if (data != null) {
            reply.putBundle("data", data);
        }
        return reply;
    }

    /**
     * content://com.oplus.dmp.server/search/customQuery with queryArgs "resource" and "request"
     * (a StandardSearchRequest as JSON): a cursor of the projected fields of the matching documents.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, Bundle queryArgs,
            CancellationSignal cancellationSignal) {
        List<String> path = uri.getPathSegments();
        if (queryArgs == null || path.size() != 2 || !"search".equals(path.get(0))
                || !"customQuery".equals(path.get(1))) {
            return null;
        }
        MemoryIndex index = indexes.get(queryArgs.getString("resource"));
        if (index == null) {
            return null;
        }
        try {
            JSONObject request = new JSONObject(queryArgs.getString("request", "{}"));
            return index.search(request.getJSONObject("searchQuery"));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
