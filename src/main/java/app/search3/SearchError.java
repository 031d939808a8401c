/*
 * Defines the catalogue of internal error statuses, each a singleton holding a numeric code and a
 * message in Chinese that is stored verbatim. All constants use kind 1, so SearchLogCode.toString
 * prints them with the StatusInner(innerCode= prefix. SearchLogCode defines no equals, so these
 * constants compare by identity.
 */
package app.search3;

public final class SearchError extends SearchLogCode {

    /**
     * Codes are distinct across all constants here, so a code alone identifies an error, and a new
     * constant should take a code that is not already used.
     */
    public static final SearchError BERT_TOKENIZER_NOT_INITIALIZED = new SearchError(302005, 1, "BertTokenizer未初始化");

    public static final SearchError CACHE_FILE_PATH_EMPTY = new SearchError(305001, 1, "同步cache到file中时，filepath为空");

    public static final SearchError CACHE_PATH_INVALID = new SearchError(300102, 1, "缓存路径异常或不存在");

    public static final SearchError IMAGE_EMBEDDING_NOT_CREATED = new SearchError(302014, 1, "embedding image op未被创建");

    public static final SearchError IDS_SPACE_INSUFFICIENT = new SearchError(303003, 1, "IDS数据返回空间不足");

    public static final SearchError IMAGE_ID_COUNT_MISMATCH = new SearchError(302011, 1, "image id和image数量不一致");

    public static final SearchError IMAGE_EMBEDDING_NOT_INITIALIZED = new SearchError(302010, 1, "image embedding未初始化");

    public static final SearchError INFERENCE_DIMENSION_MISMATCH = new SearchError(302004, 1, "推理维度不一致");

    public static final SearchError INFERENCE_ENGINE_NOT_INITIALIZED = new SearchError(302002, 1, "推理引擎未初始化");

    public static final SearchError ENGINE_INIT_FAILED = new SearchError(300109, 1, "初始化引擎失败");

    public static final SearchError IMAGE_EMBEDDING_LOAD_FAILED = new SearchError(302007, 1, "加载Image embedding失败");

    public static final SearchError TEXT_EMBEDDING_LOAD_FAILED = new SearchError(302008, 1, "加载Text embedding失败");

    public static final SearchError VOCAB_LOAD_FAILED = new SearchError(302009, 1, "加载vocab失败");

    public static final SearchError MNN_INFERENCE_ERROR = new SearchError(302012, 1, "mnn推理异常");

    public static final SearchError MODEL_FILE_OPEN_FAILED = new SearchError(302001, 1, "模型文件打开失败");

    public static final SearchError MODEL_PATH_INVALID = new SearchError(300101, 1, "模型路径异常或不存在");

    public static final SearchError IMAGE_EMBEDDING_FILE_OPEN_FAILED = new SearchError(304001, 1, "打开image embedding file失败");

    public static final SearchError OPENCV_ERROR = new SearchError(302013, 1, "opencv处理异常");

    public static final SearchError PARAM_ERROR = new SearchError(303002, 1, "参数错误");

    public static final SearchError SEARCH_KEYWORD_EMPTY = new SearchError(302006, 1, "搜索关键字为空");

    public static final SearchError IMAGE_EMBEDDING_SAVE_FAILED = new SearchError(304002, 1, "保存image embedding时失败");

    /**
     * Code 0 marks the absence of an error, and SearchThreadLocal puts this constant into every
     * fresh per-thread AndesSearchInfo.
     */
    public static final SearchError NONE = new SearchError(0, 1, "NONE");

    public static final SearchError NOT_INITIALIZED = new SearchError(303001, 1, "未初始化");

    /**
     * kind picks the toString label in SearchLogCode, so new errors should keep kind 1.
     */
    public SearchError(int code, int kind, String msg) {
        super(code, kind, msg);
    }
}
