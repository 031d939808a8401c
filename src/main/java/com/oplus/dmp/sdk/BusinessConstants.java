package com.oplus.dmp.sdk;

/**
 * Keys, method names and provider authorities used in Bundles and provider calls to the DMP
 * service. The string values travel between processes, so renaming a constant is harmless but
 * changing a value breaks the exchange.
 */
public class BusinessConstants {

    /**
     * Parameter key: Search resource
     */
    public static final String PARAM_RESOURCE = "resource";
    /**
     * Parameter key: Search parameters
     */
    public static final String PARAM_ARG = "arg";
    /**
     * Parameter key: Search result
     */
    public static final String PARAM_RESULT = "result";

    /**
     * Parameter key: result code
     */
    public static final String PARAM_CODE = "code";

    /**
     * Parameter key: result message
     */
    public static final String PARAM_MESSAGE = "message";

    /**
     * Parameter key: time range
     */
    public static final String PARAM_TIME_RANGE = "time_range";

    /**
     * Parameter key: additional parameters
     */
    public static final String PARAM_EXTRAS = "extras";

    /**
     * Parameter key: version
     */
    public static final String PARAM_VERSIONS = "versions";

    /**
     * Carries the version that checkVersion matched. The same key name is used on both sides of
     * the call.
     */
    public static final String API_VERSION_KEY = "apiVersion";
    /**
     * Result list read by queryDmpExternalResources. Each entry is parsed as
     * "package#database_resource", with an optional "-suffix".
     */
    public static final String EXTERNAL_RESOURCES_KEY = "externalResources";
    /**
     * queryDmpExternalResources sends this app's own package under this key.
     */
    public static final String CALLING_PACKAGE_KEY = "callingPackage";
    public static final String REQUEST_TYPE = "requestType";
    public static final String QUERY_TYPE = "queryType";
    /**
     * Read by getFailedUpdateRemoteDict. Its names are merged with those under
     * FAILED_COPY_DICTS_KEY into one failure list.
     */
    public static final String FAILED_UPDATE_DICTS_KEY = "failedUpdateDicts";
    public static final String FAILED_COPY_DICTS_KEY = "failedCopyDicts";

    /**
     * Method name: index
     */
    public static final String METHOD_INDEXING = "indexing";
    /**
     * Method name: check version
     */
    public static final String METHOD_CHECK_VERSION = "checkVersion";
    /**
     * Method name: query external resources
     */
    public static final String METHOD_QUERY_EXTERNAL_RESOURCES = "queryExternalResources";

    /**
     * Method name: process remote dict
     */
    public static final String METHOD_PROCESS_REMOTE_DICT = "processRemoteDict";

    /**
     * call method: ai search result route
     */
    public static final String CALL_METHOD_AI_SEARCH_RESULT_ROUTE = "ai_search_result_route";

    /**
     * call method: aisearch
     */
    public static final String CALL_METHOD_AISEARCH = "aisearch";

    /**
     * call method: grant file uri permission
     */
    public static final String CALL_METHOD_GRANT_FILE_URI_PERMISSION = "grant_file_uri_permission";

    /**
     * Search capability
     */
    public static final String SERVICE_SEARCH = "search";

    /**
     * Index capability
     */
    public static final String SERVICE_INDEX = "index";
    /**
     * Base capability
     */
    public static final String SERVICE_MAIN = "main";

    /**
     * Analyzer capability
     */
    public static final String SERVICE_ANALYZE = "analyze";

    /** Provider suffix for accessing resources from other applications */
    public static final String PROVIDER_SUFFIX_RESOURCE = ".search.DataProvider";
    /** Provider suffix for temporary dictionary files */
    public static final String PROVIDER_SUFFIX_DICT_FILE = ".custom.DictProvider";

    /**
     * Provider for DMP client to interact with service
     */
    public static final String SEARCH_PROVIDER_AUTH = "com.oplus.dmp.search";

    /**
     * Provider for external application to index data
     */
    public static final String INDEX_PROVIDER_AUTH = "com.oplus.dmp.index";

    /**
     * Provider for DMP service basic function
     */
    public static final String BUSINESS_PROVIDER_AUTH = "com.oplus.dmp.server";

    /**
     * Package that updateRemoteDict grants read/write access to the dictionary file URIs. The
     * grant is revoked right after the service call.
     */
    public static final String DMP_PACKAGE = "com.oplus.dmp";

    /**
     * Provider for file uri permission
     */
    public static final String FILE_URI_PERMISSION_PROVIDER_AUTH = "com.oplus.dmp.fileuripermission.provider";
    /**
     * Search result limit for record count
     */
    public static final int MAX_RESULT_VALUE = 200000;

    // ===================== AISearch start =====================

    /**
     * aisearch resource file name
     */
    public static final String AI_RECALL_RESOURCE_FILE = "file";

    /**
     * aisearch resource calendar name
     */
    public static final String AI_RECALL_RESOURCE_CALENDAR = "calendar";

    /**
     * aisearch resource note name
     */
    public static final String AI_RECALL_RESOURCE_NOTE = "note";

    /**
     * aisearch resource todo name
     */
    public static final String AI_RECALL_RESOURCE_TODO = "todo";

    /**
     * aisearch resource calendar todo name
     */
    public static final String AI_RECALL_RESOURCE_CALENDAR_TODO = "calendarTodo";

    /**
     * aisearch resource settings name
     */
    public static final String AI_RECALL_RESOURCE_SETTINGS = "settings";

    /**
     * aisearch resource health name
     */
    public static final String AI_RECALL_RESOURCE_HEALTH = "health";

    /**
     * aisearch resource gallery name
     */
    public static final String AI_RECALL_RESOURCE_GALLERY = "Picture";

    /**
     * aisearch resource ai memory name
     */
    public static final String AI_RECALL_RESOURCE_MEMORY = "donate_AIMemory";

    /**
     * aisearch resource third app file name
     */
    public static final String AI_RECALL_RESOURCE_THIRDFILE = "third_app_file";

    /**
     * ai memory resource
     */
    public static final String AI_MEMORY_RESOUCRE = "com.oplus.aimemory#donate_AIMemory";

    // ===================== AISearch end =====================
}
