/*
 * Sends index requests for one resource name to a remote provider as Bundles holding resource,
 * method and data, and treats a reply as successful only when its errorCode is 0. Index state and
 * config are cached in fields: getIndexState asks the provider only while the state is 0 or one of
 * 3, 4, 8 and 9, and getConfig fetches a config only when the state is 1 or 2 and none is cached
 * yet. addDocuments and updateDocuments check readiness first, then go through callService to
 * execCall. execCall fills in default values, checks required fields, and sends the documents in
 * batches, halving a batch whenever the provider reports it too large. clear resets both cached
 * values so they are fetched again on the next use.
 */
package app.index;

import app.search.TypedDelegate;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.wrapper.os.SystemProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import app.sql.SqlUtils;
import app.dict.loader.StringOps;
import app.search2.SearchUtils;
import app.error.ErrorResult;
import app.dmp.remote.DmpProviderCaller;
import app.callback.NamedValue;
import app.result.CursorResult;
import index.config.IndexConfig;
import index.config.IndexConfigBuilder;
import index.config.IndexConfigException;
import index.config.FieldConfig;
import text.normalize.SearchQueryBuilder;

/**
 * Proxy that forwards index requests for one resource to the remote provider.
 */
public class IndexProxy {

    /** TAG for logging. */
    private static final String TAG = "IndexProxy";

    /** Resource name. */
    public final String resource;

    /** Index config. */
    public IndexConfig config;

    /** Index stats. */
    public int indexState;

    /** Typed delegate. */
    public static final TypedDelegate typedDelegate = new TypedDelegate(8);

    /**
     * Creates a proxy for the given resource.
     */
    public IndexProxy(String resourceName) {
        resource = resourceName;
    }

    /**
     * Checks whether Bundle is success or not.
     * @param bundle Return response object from binder.
     * @return  boolean result.
     */
    public static boolean isSuccess(Bundle bundle) {
        // A null reply means the call itself produced nothing, so it fails before any errorCode is
        // read.
        if (bundle == null) {
            SqlUtils.logError(TAG, "communication failed");
            return false;
        }
        // A missing errorCode defaults to -1, so only an explicit 0 counts as success; for example
        // a reply holding errorCode 3 is logged with its errorMessage and rejected.
        int code = bundle.getInt("errorCode", -1);
        if (code != 0) {
            String message = bundle.getString("errorMessage");
            SqlUtils.logError(TAG, "errorCode:" + code
                    + ", fail message:" + message);
            return false;
        }
        return true;
    }

    /**
     * Adds documents into index storage.
     * @param documents Document object list.
     */
    public final SearchQueryBuilder addDocuments(ArrayList documents) {
        SqlUtils.logInfo(TAG, "addDocuments start");
        SearchQueryBuilder res;
        // isIndexReady may itself make a provider call to refresh the cached state before
        // deciding.
        if (isIndexReady()) {
            res = callService("add", documents);
            // A non-empty token list on the returned builder is logged as a failure, but the
            // builder is returned either way.
            if (!res.tokens.isEmpty()) {
                SqlUtils.logError(TAG, "addDocuments failed, error: " + res.describe());
            }
        } else {
            // When the index is not ready, no request is sent and a fresh builder made with 0 is
            // returned.
            res = new SearchQueryBuilder(0);
            // getIndexState is called again for the log text, which can cause one more provider
            // query if the state is still one that is re-queried.
            SqlUtils.logError(TAG, "addDocuments failed, indexState: "
                    + StringOps.indexStateName(getIndexState()));
        }
        SqlUtils.logInfo(TAG, "addDocuments end");
        return res;
    }

    /**
     * Calls service interface.
     * @param method    Method to call.
     * @param documents Document object list, could be one or more.
     */
    public final SearchQueryBuilder callService(String method, ArrayList documents) {
        SqlUtils.logInfo(TAG, "callService start, method: " + method);
        // res is handed into the delegate given to execCall, and that same object is returned once
        // execCall has finished.
        SearchQueryBuilder res = new SearchQueryBuilder(1, false);
        TypedDelegate updateDelegate =
                new TypedDelegate(11, res);
        execCall(method, documents, updateDelegate);
        SqlUtils.logInfo(TAG, "callService end, method: " + method);
        return res;
    }

    /**
     * Clears index storage.
     */
    public final boolean clear() {
        SqlUtils.logInfo(TAG, "clear start");
        Bundle param = new Bundle();
        Bundle request = new Bundle();
        request.putString("resource", resource);
        request.putString("method", "clear");
        request.putBundle("data", param);
        // The provider caller is taken from the static typedDelegate, so every IndexProxy
        // instance, whatever its resource, uses the same caller.
        Bundle bundle = (Bundle) ((DmpProviderCaller) typedDelegate.delegate).call(null, request);
        if (!isSuccess(bundle)) {
            SqlUtils.logError(TAG, "clear failed");
            return false;
        }
        // Dropping the cached config and resetting the state to 0 forces the next getConfig or
        // getIndexState to ask the provider again; on a failed clear both caches are kept.
        config = null;
        // 0: state not queried yet
        indexState = 0;
        SqlUtils.logInfo(TAG, "clear end");
        return true;
    }

    /**
     * Fire service calling.
     *
     * @param method    method name.
     * @param documents document list.
     */
    public final void execCall(String method, ArrayList documents, TypedDelegate delegate) {
        // getConfig returns null when the index is not ready, the provider call fails or no config
        // is stored; then nothing is sent and the delegate receives no error.
        IndexConfig indexConfig = getConfig();
        if (indexConfig == null) {
            SqlUtils.logError(TAG, "execCall, get null config");
            return;
        }
        int total = documents.size();
        SqlUtils.logInfo(TAG, "execCall start, method: " + method + ", total: " + total);

        // First pass over the config: required field names go into notNullKeys, and fields with a
        // default go into two parallel lists, so defaultValues.get(i) belongs to
        // defaultKeys.get(i).
        ArrayList<String> notNullKeys = new ArrayList<>();
        ArrayList<String> defaultKeys = new ArrayList<>();
        ArrayList<Object> defaultValues = new ArrayList<>();
        ArrayList<FieldConfig> configFields = indexConfig.fields;
        for (FieldConfig field : configFields) {
            boolean nullable = field.nullable;
            String fieldName = field.name;
            if (!nullable) {
                notNullKeys.add(fieldName);
            }
            Serializable defaultValue = field.defaultValue;
            if (defaultValue != null) {
                defaultKeys.add(fieldName);
                defaultValues.add(defaultValue);
            }
        }

        // validation
        ErrorResult error = null;
        // Defaults are written into each document before its required fields are checked, so a
        // non-nullable field that has a default never fails. The labelled break stops at the first
        // missing required field in any document; earlier documents have already been given their
        // defaults, and no document is sent at all.
        tag:
        for (Object item : documents) {
            // Every element must be a Document; any other type throws ClassCastException here,
            // outside the try block that guards the batching.
            Document docObj = (Document) item;
            for (int i = 0; i < defaultKeys.size(); i++) {
                String key = defaultKeys.get(i);
                if (docObj.get(key) == null) {
                    Object value = defaultValues.get(i);
                    docObj.fields.put(key, value);
                }
            }
            for (int i = 0; i < notNullKeys.size(); i++) {
                String key = notNullKeys.get(i);
                if (docObj.get(key) == null) {
                    String errorMessage = StringOps.concatThree("Field[", key, "] should not be null");
                    SqlUtils.logError(TAG, errorMessage);
                    error = new ErrorResult(3003, errorMessage, 1);
                    break tag;
                }
            }
        }
        if (error != null) {
            delegate.addCallback(error);
            return;
        }

        // offset is the index of the first document not yet sent, and each pass of the outer loop
        // sends one batch starting there.
        int offset = 0;
        while (true) {
            // i keeps the start of the batch, because offset is advanced before the batch range is
            // taken for error reporting.
            int i = offset;
            int count = 0;

            try {
                // The second argument is the value used when the property is unset, so by default
                // the batch size from getDocCountInBatch is kept.
                int donatePullFlags = SystemProperties.getInt("dmp_donate_docments_pull", 0);
                SqlUtils.logInfo(TAG, "before getDocCountInBatch " + donatePullFlags);
                count = app.search.util.SearchUtils.getDocCountInBatch(indexConfig, documents,
                        offset);
                // Property set to 1 forces batches of at most 10 documents, whatever
                // getDocCountInBatch proposed.
                if (donatePullFlags == 1) {
                    // For example, with total 25 and offset 20 the batch becomes min(10, 5) = 5.
                    count = Math.min(10, total - offset);
                }
                Bundle result;
                // The same start is sent again with half the count while the provider answers -2,
                // and the loop stops when a call passes, fails in any other way, or count is 1 or
                // less. Example: 40 documents rejected as too large become 20, then 10; if 10 goes
                // through, offset advances by 10 and the next outer pass starts at the eleventh
                // document.
                while (true) {
                    Bundle param = app.search.util.SearchUtils.putDocuments(indexConfig, documents,
                            offset, count);
                    SqlUtils.logDebug(TAG, "execCall running, method: " + method + ", total: " + total
                            + ", offset: " + offset + ", count: "
                            + count);
                    result = tryOnceExecution(method, param);

                    // -2: the batch was too large for one call, retry with half of it
                    boolean sizeOverLimit =
                            (-2 == result.
                                    getInt("errorCode"));
                    // With count 1 a -2 reply is no longer split and is reported below as an
                    // ordinary failed batch.
                    if (!sizeOverLimit || count <= 1) {
                        break;
                    }
                    count = count / 2;
                }
                // offset moves past the batch whether it succeeded or not, so a failing batch is
                // reported once and skipped, not retried.
                offset += count;
                // subList is only a view of documents, so the failed items are copied into a new
                // list before being stored.
                List batch = documents.subList(i, offset);
                // Here an absent errorCode reads as -1, so a reply without one counts as a failed
                // batch.
                int errorCode = result.getInt("errorCode", -1);
                if (errorCode != 0) {
                    String message = result.getString("errorMessage");
                    SqlUtils.logError(TAG, "execCall failed, method: " + method
                            + ", offset: " + i
                            + ", count: " + count
                            + ", total: " + total
                            + ", error: " + message);
                    ErrorResult res = new ErrorResult(errorCode, message, 1);
                    res.failedItems = new ArrayList<>(batch);
                    delegate.addCallback(res);
                }
                // continue starts the next batch; once offset reaches total, control falls through
                // to the single exit below.
                if (offset < total) {
                    continue;
                }
            } catch (Exception e) {
                // Any exception from the property read, the batch sizing or the provider call ends
                // the whole call, reported with code -1 and the exception message.
                String message = e.getMessage();
                SqlUtils.logError(TAG, "execCall failed, method: " + method + ", error: " + message);
                // Every document from the failed batch on is recorded as not written.
                ErrorResult res = new ErrorResult(-1, message, 1);
                res.failedItems = new ArrayList<>(documents.subList(i, total));
                delegate.addCallback(res);
            }
            SqlUtils.logInfo(TAG, "execCall end, method: " + method);
            return;
        }
    }

    /**
     * Gets index config from the remote provider.
     */
    public final IndexConfig getConfig() {
        SqlUtils.logInfo(TAG, "getConfig");
        // Readiness is checked before the cache, so a cached config is not returned while the
        // state is anything other than 1 or 2.
        if (!isIndexReady()) {
            SqlUtils.logError(TAG, "getConfig failed, cannot access, indexState:"
                    + StringOps.indexStateName(getIndexState()));
            return null;
        }
        if (config != null) {
            return config;
        }
        Bundle param = new Bundle();
        Bundle request = new Bundle();
        request.putString("resource", resource);
        request.putString("method", "getConfig");
        request.putBundle("data", param);
        // The request has the same shape as clear, with method getConfig; the config arrives as a
        // string under data inside the reply's data Bundle.
        Bundle bundle = (Bundle) ((DmpProviderCaller) typedDelegate.delegate).call(null, request);
        if (!isSuccess(bundle)) {
            SqlUtils.logError(TAG, "getConfig failed: return error");
            return null;
        }
        Bundle responseData = bundle.getBundle("data");
        if (responseData == null) {
            // Bundle.EMPTY stands in for a missing data Bundle, so the getString below returns
            // null instead of throwing.
            responseData = Bundle.EMPTY;
        }
        String string = responseData.getString("data");
        // A null or empty string means no config is stored on the provider; null is returned and
        // nothing is cached, so the next call asks again.
        if (TextUtils.isEmpty(string)) {
            SqlUtils.logWarn(TAG, "getConfig: no config");
            return null;
        }
        try {
            IndexConfigBuilder builder = new IndexConfigBuilder();
            builder.json = string;
            // On a parse error config keeps its previous value, which is null here because a
            // cached value would have returned earlier, so null is returned and the next call
            // retries.
            config = builder.build();
        } catch (IndexConfigException e) {
            SqlUtils.logError(TAG, "getConfig parse failed:" + Log.getStackTraceString(e));
        }
        return config;
    }

    /**
     * Gets index state.
     */
    public final int getIndexState() {
        // 0: not queried yet; 3, 4, 8 and 9 are queried again
        if (indexState == 0
                || 3 == indexState
                || 9 == indexState
                || 8 == indexState
                || 4 == indexState) {
            // States outside the re-queried set are returned from the field without a provider
            // call, and stay until clear resets the field to 0 or a new parse replaces them.
            Bundle param = new Bundle();
            Bundle request = new Bundle();
            request.putString("resource", resource);
            request.putString("method", "getIndexState");
            request.putBundle("data", param);
            Bundle bundle = (Bundle) ((DmpProviderCaller) typedDelegate.delegate).call(null, request);
            if (!isSuccess(bundle)) {
                SqlUtils.logError(TAG, "getState failed: return error");
                // A failed call returns 3 without storing it, so indexState keeps its old,
                // re-queried value and the next call asks the provider again.
                return 3;
            }
            Bundle responseData = bundle.getBundle("data");
            if (responseData == null) {
                responseData = Bundle.EMPTY;
            }
            String state = responseData.getString("data");
            // The parsed state is stored even when it is 3; for example OK stores 1, and later
            // calls return 1 without asking the provider.
            indexState = parseState(state);
            SqlUtils.logInfo(TAG, "getState:" + StringOps.indexStateName(indexState));
        }
        return indexState;
    }

    /**
     * Convert result string to index state.
     */
    private int parseState(String state) {
        // A missing state string and any unknown string both map to 3, which getIndexState queries
        // again on its next call.
        if (state == null) {
            return 3;
        }
        switch (state) {
            case "OK":
                return 1;
            case "INDEX_NOT_READY":
                return 9;
            case "CLIENT_NOT_MATCH":
                return 4;
            case "OUT_OF_SERVICE":
                return 7;
            case "CORRUPTED":
                return 2;
            case "BLOCKED":
                return 6;
            case "NO_PERMISSION":
                return 8;
            case "STRUCTURE_CHANGED":
                return 5;
            case "NOT_SUPPORTED":
                return 10;
            default:
                SqlUtils.logError("IndexState", "parse unknown state:" + state);
                return 3;
        }
    }

    /**
     * Whether the index storage is ready or not.
     *
     * @return boolean result.
     */
    public final boolean isIndexReady() {
        // In parseState, 1 comes from OK and 2 from CORRUPTED; only these two count as ready.
        int state = getIndexState();
        return 1 == state
                || 2 == state;
    }

    /**
     * Sets index config.
     * @param configIn index config.
     * @return  boolean result.
     */
    public final boolean setConfig(IndexConfig configIn) {

        Bundle param = new Bundle();
        SqlUtils.logInfo(TAG, "setConfig:" + configIn);
        // A null config is rejected before any request is built, although it has already been
        // logged above.
        if (configIn == null) {
            SqlUtils.logWarn(TAG, "null config");
            return false;
        }
        // configStr stays null if toJson throws, so a conversion error and an empty JSON string
        // are both rejected by the check below.
        String configStr = null;
        try {
            configStr = configIn.toJson();
        } catch (JSONException e) {
            SqlUtils.logError(TAG, "parse config failed:" + Log.getStackTraceString(e));
        }
        if (TextUtils.isEmpty(configStr)) {
            SqlUtils.logError(TAG, "empty config string");
            return false;
        }
        SqlUtils.logInfo(TAG, StringOps.concatPair("configStr:", configStr));
        param.putString("data", configStr);
        Bundle request = new Bundle();
        request.putString("resource", resource);
        request.putString("method", "setConfig");
        request.putBundle("data", param);
        Bundle bundle = (Bundle) ((DmpProviderCaller) typedDelegate.delegate).call(null, request);

        if (!isSuccess(bundle)) {
            SqlUtils.logError(TAG, "setConfig failed");
            return false;
        }
        // The cache is updated only after the provider accepts the config, so getConfig then
        // returns configIn without a remote call while the index is ready.
        config = configIn;
        return true;
    }

    /**
     * Try once execution with Bundle result reset.
     */
    public final Bundle tryOnceExecution(String method, Bundle param) {
        Bundle bundle;
        CursorResult result;
        SqlUtils.logDebug(TAG, "tryOnceExecution running, method: " + method);
        Bundle request = new Bundle();
        request.putString("resource", resource);
        request.putString("method", method);
        request.putBundle("data", param);
        // callWithResult yields a name and a value; a non-null value is taken as the reply Bundle,
        // and a null value is treated as failure, with the name text passed along.
        NamedValue data = ((DmpProviderCaller) typedDelegate.delegate).callWithResult(null, request);
        if (data.getValue() != null) {
            result = new CursorResult(0, 1, data.getName());
            result.data = (Bundle) data.getValue();
        } else {
            String name = data.getName();
            // an oversized parcel is reported as code 3
            if (!TextUtils.isEmpty(name) && name.contains("data parcel size")) {
                result = new CursorResult(3, 1, data.getName());
            } else {
                result = new CursorResult(2, 1, data.getName());
            }
        }
        // The result is turned back into a Bundle shaped like a provider reply: code 3 becomes
        // errorCode -2, which execCall answers by halving the batch, and code 2 becomes errorCode
        // 2, which execCall reports as a failed batch.
        int code = result.code;
        if (code == 0) {
            bundle = (Bundle) result.data;
        } else {
            String message = (String) result.message;
            if (code == 3) {
                bundle = new Bundle();
                bundle.putString("errorMessage", message);
                bundle.putInt("errorCode", -2);
            } else {
                bundle = new Bundle();
                bundle.putInt("errorCode", 2);
                bundle.putString("errorMessage", message);
            }
        }
        return bundle;
    }

    /**
     * Adds/Updates documents into index storage.
     * @param documents  Document object list.
     */
    public final SearchQueryBuilder updateDocuments(ArrayList documents) {
        SqlUtils.logInfo(TAG, "updateDocuments start " + resource);
        SearchQueryBuilder res;
        if (isIndexReady()) {
            // When this property is 1, the documents are also appended as JSON to a text file
            // named after the resource in the shared Documents folder before they are sent; any
            // other value, including the unset default 0, skips the file.
            int save = SystemProperties.getInt("dmp_donate_docments", 0);
            SqlUtils.logInfo(TAG, StringOps.appendInt(save, "before start Document "));

            if (save == 1) {
                SqlUtils.logDebug(TAG, resource + "save documents: " + documents.size());
                String fileName = StringOps.appendTwo(new StringBuilder(), resource, ".txt");
                String subPath = Environment.DIRECTORY_DOCUMENTS;

                SearchUtils.checkAttached();
                ContentResolver resolver = SearchUtils.appContext.getContentResolver();
                String[] projection = {MediaStore.MediaColumns._ID};
                String[] selectionArgs = { fileName, StringOps.concatPair(subPath, "/") };

                Uri fileUri = null;
                SearchUtils.checkAttached();
                MediaStore.getExternalVolumeNames(SearchUtils.appContext);
                // An existing entry with that display name and relative path is looked up first,
                // so repeated calls append to one file; a query error is logged and leads to
                // inserting a new entry.
                try (Cursor cursor = resolver.query(
                        MediaStore.Files.getContentUri("external"),
                        projection,
                        MediaStore.MediaColumns.DISPLAY_NAME + " = ? AND " +
                                MediaStore.MediaColumns.RELATIVE_PATH + " = ?",
                        selectionArgs,
                        null
                )) {
                    if (cursor != null && cursor.moveToFirst()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                        fileUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                    }
                } catch (Exception e) {
                    SqlUtils.logError(TAG, "File query error: " + e.getMessage());
                }

                if (fileUri == null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, subPath + "/");

                    fileUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                    if (fileUri == null) {
                        SqlUtils.logError(TAG, "Failed to create file URI");
                    }
                }

                if (fileUri != null) {
                    // Mode wa opens the file for writing in append mode, so each call adds one
                    // JSON line; write errors are only logged and do not stop the update.
                    try (OutputStream os = resolver.openOutputStream(fileUri, "wa")) {
                        if (os != null) {
                            OutputStreamWriter writer = new OutputStreamWriter(os);
                            writer.append(GsonHelper.toJson(documents)).append("\n");
                            writer.flush();
                        }
                    } catch (IOException | SecurityException e) {
                        SqlUtils.logError(TAG, "Error writing file: " + e.getMessage());
                    }
                }
            }
            // The update request is sent whether or not the file write succeeded.
            res = callService("update", documents);
            if (!res.hasNoTokens()) {
                SqlUtils.logError(TAG, "updateDocuments failed, error: " + res.describe());
            }
        } else {
            // As in addDocuments, an index that is not ready yields a builder made with 0, and no
            // request is sent.
            res = new SearchQueryBuilder(0);
            SqlUtils.logError(TAG, "updateDocuments failed, indexState: "
                    + StringOps.indexStateName(getIndexState()));
        }
        SqlUtils.logInfo(TAG, "updateDocuments end");
        return res;
    }

}
