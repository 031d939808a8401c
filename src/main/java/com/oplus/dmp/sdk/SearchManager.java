/*
 * Singleton that sets up the DMP client SDK and hands out its clients and analyzers. init stores
 * the app context and logger, then a background check initializes the local dictionaries, matches
 * an API version with the remote service and probes the analyzer. mCheckFlag holds the check state
 * and is also the monitor that checkWaitService waits on, so getClient, getAnalyzer and the
 * availability queries block until the check settles and need init first. The dictionary updates
 * write or copy files into filesDir/dmp_dict, share them with the DMP package through FileProvider
 * URIs granted only for the remote call, then reload the local NER dictionaries.
 */
package com.oplus.dmp.sdk;

import logimpl.DefaultDmpLogger;

import dict2.DmpSdkDictManager;
import dict2.DictSource;

import dmp.client.DmpClient;

import app.search2.InitCallback;
import app.search2.SearchUtils;

import app.dmp.util.SearchUtilsKt;

import app.sql.SqlUtils;

import dict.DictManager;

import io.files.FileLineWriter;

import analyzer.local.LocalAnalyzer;

import params.DictParams;

import errors.AnalyzeException;
import app.dict.error.DictException;

import database.DmpDatabase;
import database.DmpDatabaseManager;
import database.DmpSchema;

import codec.HexCodec;

import androidx.core.content.FileProvider;

import com.oplus.dmp.sdk.analyzer.DefaultAnalyzer;
import com.oplus.dmp.sdk.analyzer.QueryAnalyzer;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.common.dict.DictConfig;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SearchManager {

    private static final String TAG = SearchManager.class.getSimpleName();

    /**
     * Fixed sample text that checkAnalyzer feeds to the analyzer; only whether analyze returns
     * non-null matters.
     */
    private static final String TEST_TEXT = "这是一个测试字符串";

    /**
     * States of the check held in mCheckFlag: IDLE before init or after destroy, DOING while the
     * check runs, DONE once it finished, TIMEOUT once a waiter gave up. checkWaitService relies on
     * this numeric order and treats anything above DOING as settled.
     */
    private static final int STATUS_IDLE = 0;

    private static final int STATUS_DOING = 1;

    private static final int STATUS_DONE = 2;

    private static final int STATUS_TIMEOUT = 3;

    /**
     * Splits a resource string into package, database and schema, with an optional dash suffix;
     * see getDmpDatabases for a worked example.
     */
    private static final Pattern RESOURCE_PATTERN = Pattern.compile("^(.*?)#(.*?)_(.*?)(-.*)?$");

    private static final SearchManager INSTANCE = new SearchManager();

    /** Matched API version of the remote service */
    private int mApiVersion = -1;

    /** Supported version */
    private int[] mSupportVersions;

    /**
     * Both the atomic check state and the monitor: checkServiceStateAsync runs the whole check
     * while holding it, so a caller entering checkWaitService during a check blocks until the
     * check releases it.
     */
    private final AtomicInteger mCheckFlag = new AtomicInteger();
    /**
     * Milliseconds passed to mCheckFlag.wait. A waiter woken by the timeout must still reacquire
     * the monitor, so the real delay can be longer.
     */
    private static final int WAITING_TIME_OUT = 3000;
    private static final int INITIALIZE_WAITING_TIME_OUT = 3000;

    /**
     * Per-resource client cache, guarded by synchronizing on the map itself; destroy empties it.
     */
    private final HashMap<String, SearchClient> mSearchClients = new HashMap<>();
    private final DmpClient mService = new DmpClient();

    /**
     * Volatile so the double-checked creation in getAnalyzer publishes a fully built object;
     * mDmpSdkDictManager is created the same way.
     */
    private volatile QueryAnalyzer mAnalyzer;
    private volatile DmpSdkDictManager mDmpSdkDictManager;

    /**
     * Set by the check from the result of DictManager.init; mTryAnalyzeSuccess records the outcome
     * of the probe in checkAnalyzer.
     */
    private boolean mLocalQueryParserInitSuccess = false;
    private boolean mTryAnalyzeSuccess = false;

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    /**
     * get SDKClient by source Name. It is suggested to call this method when using DMP SDK.
     *
     * @param source resource name, e.g. "settings", "note"
     * @return the SDKClient that can be used to send requests to DMP.
     */
    public SearchClient getClient(String source) {
        // Uses the package name cached by init, so init must have run first.
        return getClient(source, SearchUtils.cachedName);
    }

    /**
     * get SDKClient by source Name.
     *
     * @param source       resource name, e.g. "settings", "note"
     * @param callingPkgName calling package name passed to the client.
     * @return the SDKClient that can be used to send requests to DMP, or null if the matched version is unsupported.
     */
    public SearchClient getClient(String source, String callingPkgName) {
        if (TextUtils.isEmpty(source)) {
            SqlUtils.logInfo(TAG, "getClient failed: invalid resource name");
            return null;
        }
        // Blocks until the check settles and throws IllegalStateException if init was never
        // called.
        if (!checkWaitService()) {
            SqlUtils.logInfo(TAG, "getClient failed: service not support");
            return null;
        }
        // A cached client is returned as is, so callingPkgName only takes effect on the first
        // request for each source.
        synchronized (mSearchClients) {
            SearchClient client = mSearchClients.get(source);
            if (client == null) {
                SqlUtils.logDebug(TAG, "create client for %s, " + "and version: %d", source, mApiVersion);
                // Only API versions 1 to 5 get a client. For -1 or any other value the method
                // returns null and caches nothing, so a later call tries again.
                if (mApiVersion == 1 || mApiVersion == 2 || mApiVersion == 3 || mApiVersion == 4 || mApiVersion == 5) {
                    client = new SearchClient(callingPkgName, source, mApiVersion);
                }
                if (client != null) {
                    mSearchClients.put(source, client);
                }
            }
            return client;
        }
    }

    /**
     * Returns right away; the check runs on a background thread and waiters in checkWaitService
     * see its result once it sets DONE. The application context is stored, not the passed context.
     */
    public void init(Context context, InitConfig initConfig, InitCallback callback) {
        synchronized (SearchUtils.class) {
            SearchUtils.appContext = context.getApplicationContext();
            SearchUtils.cachedName = SearchUtils.appContext.getPackageName();
        }
        // A null logger in the config falls back to DefaultDmpLogger.
        if (initConfig.getLogger() != null) {
            SqlUtils.logger = initConfig.getLogger();
        } else {
            SqlUtils.logger = new DefaultDmpLogger();
        }
        // Written under the check monitor, which the check also holds while it reads the versions.
        synchronized (mCheckFlag) {
            mSupportVersions = initConfig.getSupportVersions();
        }
        SearchUtilsKt.executeInBackground(() -> runServiceCheck(initConfig, callback));
    }

    public void init(Context context, InitConfig initConfig) {
        init(context, initConfig, null);
    }

    /**
     * Update dicts for the remote dmp service and the local analyzer.
     *
     * @param dictList       dictionary configurations
     * @return names of the dicts that failed remotely and locally
     */
    @Deprecated
    public synchronized Pair<List<String>, List<String>> updateDict(List<DictConfig> dictList) throws IOException {
        // The remote update runs first; if it throws IOException because a file could not be
        // copied, the local configs are left untouched.
        List<String> remoteFailedDictList = updateRemoteDict(dictList);
        ArrayList<String> localFailedDictList = new ArrayList<>();
        DictManager dictManager = DictManager.getInstance();
        // The new configs replace the old ones whole. loadNerDict gets localFailedDictList to
        // fill, and the list stays empty when DictManager is not initialized.
        synchronized (dictManager) {
            dictManager.nerDynamicConfigs = dictList;
        }
        if (DictManager.getInstance().isInitialized()) {
            DictManager.getInstance().loadNerDict(localFailedDictList);
        }
        return new Pair<>(remoteFailedDictList, localFailedDictList);
    }

    /**
     * Update dicts for the remote dmp service and the local analyzer.
     *
     * @param dictNameList    dictionary names
     * @param dictContentList words of each dictionary
     * @return names of the dicts that failed remotely and locally
     */
    @Deprecated
    public synchronized Pair<List<String>, List<String>> updateDict(
            List<String> dictNameList, List<HashSet<String>> dictContentList) throws IOException {
        // A null list counts as size 0, so two nulls are accepted and replaced by empty lists
        // below, while one null list beside a non-empty one throws.
        int dictSize = dictNameList == null ? 0 : dictNameList.size();
        int contentSize = dictContentList == null ? 0 : dictContentList.size();
        if (dictSize != contentSize) {
            throw new IllegalArgumentException("dictNames and dictContents length is not equal");
        }
        if (dictSize == 0) {
            dictNameList = new ArrayList<>();
            dictContentList = new ArrayList<>();
        }
        List<String> failList = new ArrayList<>();
        HashMap<String, DictConfig> dictConfigMap = putDictsToProviderPath(dictNameList, dictContentList);
        // A name missing from the map had its file write or digest fail, so it is reported as
        // failed without reaching the remote call.
        for (String name: dictNameList) {
            if (!dictConfigMap.containsKey(name)) {
                failList.add(name);
            }
        }
        List<String> list = updateRemoteDict(new ArrayList<>(dictConfigMap.values()));
        failList.addAll(list);
        cleanDictProviderFolder();
        // Inverts the dicts into a map from word to dict names: dicts a={x,y} and b={x} give
        // {x:[a,b], y:[a]}. A word found in several dicts keeps all of them, in list order.
        HashMap<String, List<String>> configs = new HashMap<>();
        for (int i = 0; i < dictNameList.size(); i++) {
            String dictName = dictNameList.get(i);
            HashSet<String> dictContent = dictContentList.get(i);
            for (String word: dictContent) {
                if (!configs.containsKey(word)) {
                    configs.put(word, new ArrayList<>());
                }
                configs.get(word).add(dictName);
            }
        }
        ArrayList<String> localFailedDictList = new ArrayList<>();
        // Replaces the local word map whole, unlike the other overload, which sets
        // nerDynamicConfigs.
        DictManager.getInstance().nonTimeConfigNerDict = configs;
        if (DictManager.getInstance().isInitialized()) {
            DictManager.getInstance().loadNerDict(localFailedDictList);
        }
        return new Pair<>(failList, localFailedDictList);
    }

    /**
     * Writes each dict as sorted lines to filesDir/dmp_dict/<name>.ramdict and returns one
     * DictConfig per written name, carrying the hex MD5 of the file and the SYSTEM_FILE location.
     * A dict whose write or hashing fails is left out of the map. Both lists must have the same
     * size.
     */
    private HashMap<String, DictConfig> putDictsToProviderPath(
            List<String> dictNameList, List<HashSet<String>> dictContentList) {
        SearchUtils.checkAttached();
        String providerPath =
                SearchUtils.appContext.getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
        File dictFolder = new File(providerPath);
        // A plain file sitting at the folder path is deleted so the directory can be created.
        if (dictFolder.isFile()) {
            dictFolder.delete();
        }
        if (!dictFolder.exists()) {
            dictFolder.mkdirs();
        }
        HashMap<String, DictConfig> dictConfigMap = new HashMap<>();
        for (int i = 0; i < dictNameList.size(); i++) {
            String name = dictNameList.get(i);
            HashSet<String> words = dictContentList.get(i);
            // Sorting makes the file, and so its digest, depend only on the word set and not on
            // HashSet iteration order.
            List<String> wordList = words.stream().sorted().collect(Collectors.toList());
            // Same lock as updateRemoteDict and moveDictFileToProviderPath, so a file is not
            // rewritten while another thread copies or shares it.
            synchronized (DmpSdkDictManager.lock) {
                String fileName = name + ".ramdict";
                File dictFile =
                        new File(providerPath + File.separator + fileName);
                try {
                    if (!dictFile.exists()) {
                        dictFile.createNewFile();
                    }
                    FileLineWriter.writeLinesToFile(dictFile, wordList);
                } catch (IOException e) {
                    SqlUtils.logWarn(TAG, "write dict to provider dict folder path "
                            + "failed! message = " + e.getMessage());
                    continue;
                }
                DictConfig config;
                try (FileInputStream ins = new FileInputStream(dictFile)) {
                    byte[] md5 = app.search.util.SearchUtils.computeMd5(ins);
                    DictConfig.Builder builder = new DictConfig.Builder();
                    builder.setDictName(name);
                    builder.setDictFileName(fileName);
                    builder.setDictFileFolderPath(providerPath);
                    builder.setDigest(new String(HexCodec.encode(md5)));
                    builder.setFileLocationType(DictSource.SYSTEM_FILE);
                    config = builder.build();
                } catch (IOException e) {
                    SqlUtils.logWarn(TAG, "calculate md5 for dict file failed, " + "message = " + e.getMessage());
                    continue;
                }
                // A repeated name overwrites both the file and the map entry, so the last content
                // wins.
                dictConfigMap.put(name, config);
            }
        }
        return dictConfigMap;
    }

    /**
     * Releases the clients and resets the initialization state.
     */
    public void destroy() {
        // Resetting to IDLE makes later checkWaitService calls throw until init runs again.
        // mApiVersion and mAnalyzer are not reset here.
        synchronized (mCheckFlag) {
            mCheckFlag.set(STATUS_IDLE);
            synchronized (mSearchClients) {
                mSearchClients.clear();
            }
            mLocalQueryParserInitSuccess = false;
            mTryAnalyzeSuccess = false;
            mSupportVersions = null;
            mDmpSdkDictManager = null;
        }
    }

    /**
     * get analyzer. It will return null if the service check has not finished.
     */
    public QueryAnalyzer getAnalyzer() {
        // Returns null without creating anything when the check did not reach DONE. Creation is
        // double-checked under the QueryAnalyzer class lock, so only one instance is made.
        if (mAnalyzer == null && checkWaitService()) {
            synchronized (QueryAnalyzer.class) {
                if (mAnalyzer == null) {
                    SqlUtils.logInfo(TAG, "getAnalyzer create");
                    mAnalyzer = new DefaultAnalyzer();
                }
            }
        }
        return mAnalyzer;
    }

    public DmpSdkDictManager getDmpDictManager() {
        // Created once the check is DONE even if no API version matched, in which case the manager
        // receives -1.
        if (mDmpSdkDictManager == null && checkWaitService()) {
            synchronized (DmpSdkDictManager.class) {
                if (mDmpSdkDictManager == null) {
                    SqlUtils.logInfo(TAG, "start create DmpDictManager");
                    mDmpSdkDictManager = new DmpSdkDictManager(mService, mApiVersion);
                }
            }
        }
        return mDmpSdkDictManager;
    }

    /**
     * get the local analysis capability for query parsing. If the local dictionaries are not initialized, it will
     * return null.
     */
    public QueryAnalyzer getLocalAnalyzer() {
        // Does not wait for the check, and builds a new LocalAnalyzer on each call.
        DictManager dictManager = DictManager.getInstance();
        return dictManager.isInitialized() ? new LocalAnalyzer() : null;
    }

    /**
     * should be called in a background thread.
     */
    public boolean initSync(Context context, InitConfig initConfig) {
        // Blocks until the check releases the monitor or the wait times out; returns true only if
        // the check reached DONE.
        init(context, initConfig);
        return checkWaitService();
    }

    /**
     * This method can be called to check whether the local analyzer is available.
     *
     * @return whether analyzer is available
     */
    public boolean isAnalyzerAvailable() {
        // The wait result is ignored, so while the check is unfinished this can still return
        // false.
        checkWaitService();
        return mLocalQueryParserInitSuccess;
    }

    /**
     * This method can be called to check whether remote dmp service is available.
     *
     * @return whether dmp service is available
     */
    public boolean isRemoteServiceAvailable() {
        // True only after a DONE check has stored a version above -1.
        return checkWaitService() && mApiVersion > -1;
    }

    /**
     * Use it to determine whether DMP is available or not.
     *
     * @return true means available.
     */
    public boolean isServiceAvailable() {
        // Needs all three: a DONE check, local dictionaries initialized and a remote version above
        // -1.
        return checkWaitService() && mLocalQueryParserInitSuccess && mApiVersion > -1;
    }

    public void queryDmpExternalResources(String packageName) {
        // Does not wait for the check, so a call made before a version is stored returns early.
        if (mService == null || mApiVersion == -1) {
            SqlUtils.logInfo(TAG, "queryDmpExternalResources: service is null or apiVersion is invalid");
            return;
        }
        Bundle params = new Bundle();
        // Sends the caller's package as cached by init. The reply lists resource strings, which
        // getDmpDatabases parses.
        params.putString(BusinessConstants.CALLING_PACKAGE_KEY, SearchUtils.cachedName);
        Bundle result = (Bundle) mService.service.call(
                BusinessConstants.METHOD_QUERY_EXTERNAL_RESOURCES, params);
        if (result == null) {
            SqlUtils.logInfo(TAG, "queryDmpExternalResources: result is null");
            return;
        }
        ArrayList<String> uriStrs = result.getStringArrayList(BusinessConstants.EXTERNAL_RESOURCES_KEY);
        getDmpDatabases(uriStrs);
    }

    /**
     * Shares each dict file with the DMP service and returns the names that failed; with no known
     * version, every name counts as failed. The passed configs are changed: each one is repointed
     * at filesDir/dmp_dict.
     */
    @Deprecated
    public List<String> updateRemoteDict(List<DictConfig> dictConfigList) throws IOException {
        if (mService == null || mApiVersion == -1) {
            return dictConfigList.stream().map(DictConfig::getDictName).collect(Collectors.toList());
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        ArrayList<DictConfig> availableList = new ArrayList<>();
        List<String> failedList = new ArrayList<>();
        // Held across copy, grant, remote call and revoke so no other dict write touches the
        // provider folder meanwhile.
        synchronized (DmpSdkDictManager.lock) {
            for (DictConfig dictConfig: dictConfigList) {
                // Copies the file into filesDir/dmp_dict so FileProvider can serve it, and
                // repoints the config at that folder. An IOException here ends the whole batch.
                try {
                    moveDictFileToProviderPath(dictConfig);
                } catch (IOException e) {
                    revokeDictUris(uriList);
                    throw e;
                }
                String filePath =
                        dictConfig.getDictFileFolderPath() + File.separator + dictConfig.getDictFileName();
                File dictFile = new File(filePath);
                // Missing or non-regular files are reported as failed and skipped, so they get no
                // URI.
                if (!dictFile.exists() || !dictFile.isFile()) {
                    SqlUtils.logInfo(TAG, "updateDict wrong: not exist dictionary or provide wrong file," + "name = ["
                                    + dictConfig.getDictName() + "]");
                    failedList.add(dictConfig.getDictName());
                    continue;
                }
                SearchUtils.checkAttached();
                Context context = SearchUtils.appContext;
                SearchUtils.checkAttached();
                // The authority is the caller's package plus the dict-file provider suffix.
                Uri uri = FileProvider.getUriForFile(
                        context, SearchUtils.cachedName + BusinessConstants.PROVIDER_SUFFIX_DICT_FILE, dictFile);
                // Read and write are granted before the call and revoked below,
                // whatever the outcome.
                context.grantUriPermission(BusinessConstants.DMP_PACKAGE, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uriList.add(uri);
                availableList.add(dictConfig);
            }
            // Only the configs that got a URI are sent, paired by index with uriList.
            Bundle result = mService.updateDict(availableList, uriList, false);
            revokeDictUris(uriList);
            List<String> remoteFailedDicts = getFailedUpdateRemoteDict(result);
            // A null Bundle means the whole call failed, so every input name is returned,
            // including those already marked failed locally.
            if (remoteFailedDicts != null) {
                failedList.addAll(remoteFailedDicts);
                return failedList;
            } else {
                return dictConfigList.stream().map(DictConfig::getDictName).collect(Collectors.toList());
            }
        }
    }

    /**
     * Revokes the same read and write flags that updateRemoteDict granted to the DMP package.
     */
    private static void revokeDictUris(List<Uri> uriList) {
        for (Uri uri : uriList) {
            SearchUtils.checkAttached();
            SearchUtils.appContext.revokeUriPermission(BusinessConstants.DMP_PACKAGE, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Only logs. Files in dmp_dict stay and are overwritten by the next write of the same dict
     * name.
     */
    private void cleanDictProviderFolder() {
        synchronized (DmpSdkDictManager.lock) {
            SearchUtils.checkAttached();
            String providerPath =
                    SearchUtils.appContext.getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
            File dictFolder = new File(providerPath);
            SqlUtils.logDebug(TAG, "SearchManager cleanDictProviderFolder don't delete file");
        }
    }

    /**
     * Rebuilds the registry from scratch: it is cleared, then each resource string adds a schema
     * to the database keyed by package#database. A null list leaves the registry as it was.
     */
    private void getDmpDatabases(List<String> uriStrs) {
        if (uriStrs == null) {
            SqlUtils.logInfo(TAG, "getDmpDatabases: externalResources is null");
            return;
        }
        DmpDatabaseManager.getInstance().databases.clear();
        for (String str: uriStrs) {
            // Example: pkg#db_notes-v2 gives package pkg, database db and schema notes. The lazy
            // groups stop at the first # and at the first _ after it, so a#my_db_res gives
            // database my and schema db_res, and anything after a dash is dropped.
            Matcher matcher = RESOURCE_PATTERN.matcher(str);
            if (!matcher.find()) {
                continue;
            }
            String packageName = matcher.group(1);
            String databaseName = matcher.group(2);
            String resourceName = matcher.group(3);
            SqlUtils.logInfo(TAG, "getDmpDatabases: packageName = [" + packageName + "],databaseName = [" +
                    databaseName + "],schemaName = [" + resourceName + "]");
            // Strings with an empty part, such as #db_notes, are skipped.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(databaseName) || TextUtils.isEmpty(resourceName)) {
                continue;
            }
            DmpDatabaseManager manager = DmpDatabaseManager.getInstance();
            // The first resource for a key creates the database with its schema; later ones for
            // the same key only add a schema.
            DmpDatabase dmpDatabase = manager.databases.get(packageName + "#" + databaseName);
            if (dmpDatabase == null) {
                SqlUtils.logInfo(TAG, "getDmpDatabases: create dmpDatabase & dmpSchema");
                dmpDatabase = new DmpDatabase();
                dmpDatabase.schemas = new ArrayList<>();
                dmpDatabase.packageName = packageName;
                dmpDatabase.databaseName = databaseName;
                dmpDatabase.addSchema(new DmpSchema(resourceName));
                DmpDatabaseManager databaseManager = DmpDatabaseManager.getInstance();
                String key = packageName + "#" + databaseName;
                SqlUtils.logInfo("DmpDatabaseManager", "updateDatabase: key = " + key + ", database = " + dmpDatabase);
                databaseManager.databases.put(key, dmpDatabase);
            } else {
                SqlUtils.logInfo(TAG, "getDmpDatabases: add DmpSchema");
                dmpDatabase.addSchema(new DmpSchema(resourceName));
            }
        }
    }

    /**
     * Returns null when the service gave no Bundle, which the caller treats as total failure.
     * Otherwise it returns the update and copy failure lists joined, or an empty list if neither
     * is present.
     */
    private List<String> getFailedUpdateRemoteDict(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        List<String> failedDicts = new ArrayList<>();
        List<String> failedUpdateDicts = bundle.getStringArrayList(BusinessConstants.FAILED_UPDATE_DICTS_KEY);
        if (failedUpdateDicts != null) {
            failedDicts.addAll(failedUpdateDicts);
        }
        List<String> failedCopyDicts = bundle.getStringArrayList(BusinessConstants.FAILED_COPY_DICTS_KEY);
        if (failedCopyDicts != null) {
            failedDicts.addAll(failedCopyDicts);
        }
        return failedDicts;
    }

    /**
     * init schedules this on a background thread; calling it directly runs the check on the
     * current thread.
     */
    public void runServiceCheck(InitConfig initConfig, InitCallback callback) {
        checkServiceStateAsync(initConfig, callback);
    }

    /**
     * Runs after the check released the monitor. getAnalyzer returns null unless the check is
     * DONE, and that counts as a failed probe.
     */
    private void checkAnalyzer() {
        QueryAnalyzer analyzer = getAnalyzer();
        if (analyzer == null) {
            mTryAnalyzeSuccess = false;
            return;
        }
        try {
            // A null result, an AnalyzeException or a NullPointerException all count as failure.
            mTryAnalyzeSuccess = analyzer.analyze(TEST_TEXT) != null;
        } catch (AnalyzeException | NullPointerException e) {
            Log.e(TAG, "Analyzer threw exception", e);
            mTryAnalyzeSuccess = false;
        }
    }

    /**
     * Async check the service state, should be called in a thread.
     */
    private void checkServiceStateAsync(InitConfig initConfig, InitCallback callback) {
        // A finished check is not repeated, so a second init only updates context, logger and
        // versions, and its callback gets no calls.
        if (mCheckFlag.get() == STATUS_DONE) {
            SqlUtils.logInfo(TAG, "check done");
            return;
        }
        synchronized (mCheckFlag) {
            // Moves IDLE to DOING; any other state is left as is.
            mCheckFlag.compareAndSet(STATUS_IDLE, STATUS_DOING);
            DictParams configure = initConfig.getLocalAnalyzerConfigure();
            boolean status;
            // A DictException marks the local parser as unavailable but does not stop the remote
            // version check.
            try {
                status = DictManager.getInstance().init(configure);
            } catch (DictException e) {
                status = false;
                SqlUtils.logError("LocalAnalyzer","init failure,e:" + e.getMessage());
            }
            mLocalQueryParserInitSuccess = status;
            // onLocalInit fires before the remote version check, so the callback hears about local
            // readiness first.
            if (callback != null) {
                callback.onLocalInit();
            }
            mApiVersion = mService.checkApiVersion(mSupportVersions);
            SqlUtils.logInfo(
                    TAG,
                    "init client for versions%s" + " and matched:%d",
                    Arrays.toString(mSupportVersions),
                    mApiVersion);
            // DONE is set and waiters are woken only after both results are stored, so a waiter
            // that sees DONE reads final values.
            mCheckFlag.compareAndSet(STATUS_DOING, STATUS_DONE);
            mCheckFlag.notifyAll();
        }
        // Runs outside the monitor because getAnalyzer calls checkWaitService; onComplete fires
        // only after this probe.
        checkAnalyzer();
        if (callback != null) {
            boolean dmpServiceAvailable = isRemoteServiceAvailable();
            if (dmpServiceAvailable) {
                boolean tryAnalyzeDone = mTryAnalyzeSuccess;
            }
            callback.onComplete();
        }
    }

    /**
     * Returns whether the check reached DONE, waiting if it is IDLE or DOING. Example: called
     * before init, the flag is IDLE, the 3000 ms wait runs out and the method throws
     * IllegalStateException. After a TIMEOUT, every later call returns false at once.
     */
    private boolean checkWaitService() {
        // DONE and TIMEOUT are settled states, read without locking.
        if (mCheckFlag.get() > STATUS_DOING) {
            return mCheckFlag.get() == STATUS_DONE;
        }
        synchronized (mCheckFlag) {
            // wait releases the monitor so the background check can enter. The waiter resumes on
            // notifyAll or after the timeout.
            if (mCheckFlag.get() < STATUS_DONE) {
                try {
                    mCheckFlag.wait(WAITING_TIME_OUT);
                } catch (InterruptedException e) {
                    Log.w(TAG, "waiting initialize interrupted!");
                }
            }
            if (mCheckFlag.get() == STATUS_IDLE) {
                Log.e(TAG, "Check still not be started, please init first.");
                throw new IllegalStateException("Check still not be started");
            }
            if (mCheckFlag.get() == STATUS_DONE) {
                return true;
            }
            Log.e(TAG, "service check is still not finish, please check.");
            mCheckFlag.compareAndSet(STATUS_DOING, STATUS_TIMEOUT);
        }
        return false;
    }

    /**
     * Copies the dict file into filesDir/dmp_dict unless it already lives there, replacing any
     * file of the same name, then repoints the config at that folder. A trailing separator is
     * stripped first so that files/dmp_dict/ compares equal to the provider path.
     */
    private void moveDictFileToProviderPath(DictConfig dictConfig) throws IOException {
        String path = dictConfig.getDictFileFolderPath();
        String sep = File.separator;
        if (path.endsWith(sep)) {
            path = path.substring(0, path.length() - sep.length());
            dictConfig.setDictFileFolderPath(path);
        }
        SearchUtils.checkAttached();
        String providerPath =
                SearchUtils.appContext.getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
        if (providerPath.equals(path)) {
            return;
        }
        synchronized (DmpSdkDictManager.lock) {
            File dictFolder = new File(providerPath);
            if (!dictFolder.exists()) {
                dictFolder.mkdirs();
            }
            Files.copy(Paths.get(dictConfig.getDictFileFolderPath(), dictConfig.getDictFileName()),
                    Paths.get(providerPath, dictConfig.getDictFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        dictConfig.setDictFileFolderPath(providerPath);
    }
}
