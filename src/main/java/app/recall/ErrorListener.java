/*
 * Turns an error callback from the multimodal search kit into a SearchError and a failed step
 * record. The code is matched against a fixed table of kit error codes. Each match sets one
 * SearchError and writes a log line naming the cause in Chinese, while unknown codes log a generic
 * line and keep SearchError.NONE. After the switch the callback records RETRIEVAL_MULTIMODAL as
 * FAILED with the mapped error and the raw code and message.
 */
package app.recall;

import app.classify.Logger;
import app.dict.loader.StringOps;
import app.search2.SearchUtils;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import com.oplus.andes.search.kit.api.listener.IErrorListener;

/**
 * SDK服务接口回调
 */
public final class ErrorListener implements IErrorListener {
    /**
     * The proxy that creates this listener, passing itself in.
     */
    public final MultiModalEngineProxy engine;

    public ErrorListener(MultiModalEngineProxy engine) {
        this.engine = engine;
    }

    /**
     * 服务调用异常
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    @Override
    public final void onError(int errorCode, String msg) {
        // NONE stays only when the code matches no case, so an unknown code is still recorded as a
        // failed step, just without a specific error.
        SearchError searchError = SearchError.NONE;
        // Built from the raw code and message before the switch; this text, not the Chinese
        // suffix, is what goes into the step record at the end.
        String description = "[initEngine] errorCode: " + errorCode + ", msg: " + msg;
        Logger.logWarn("MultiModalEngineProxy", description);
        switch (errorCode) {
            // Each case pairs one code with one SearchError and one log suffix. Adding a code
            // needs all three plus a break, or control falls into the next case and its error
            // overwrites the one just set.
            case 300101: // 模型路径异常或不存在
            {
                searchError = SearchError.MODEL_PATH_INVALID;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 模型路径异常或不存在", "MultiModalEngineProxy");
                break;
            }
            case 300102: // 缓存路径异常或不存在
            {
                searchError = SearchError.CACHE_PATH_INVALID;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 缓存路径异常或不存在", "MultiModalEngineProxy");
                break;
            }
            case 300109: // 初始化引擎失败
            {
                searchError = SearchError.ENGINE_INIT_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 初始化引擎失败", "MultiModalEngineProxy");
                break;
            }
            case 302001: // 模型文件打开失败
            {
                searchError = SearchError.MODEL_FILE_OPEN_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 模型文件打开失败", "MultiModalEngineProxy");
                break;
            }
            case 302002: // 推理引擎未初始化
            {
                searchError = SearchError.INFERENCE_ENGINE_NOT_INITIALIZED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 推理引擎未初始化", "MultiModalEngineProxy");
                break;
            }
            case 302004: // 推理维度不一致
            {
                searchError = SearchError.INFERENCE_DIMENSION_MISMATCH;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 推理维度不一致", "MultiModalEngineProxy");
                break;
            }
            case 302005: // BertTokenizer未初始化
            {
                searchError = SearchError.BERT_TOKENIZER_NOT_INITIALIZED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", BertTokenizer未初始化", "MultiModalEngineProxy");
                break;
            }
            // An empty keyword reported by the kit is still recorded as a failed multimodal
            // retrieval, with SEARCH_KEYWORD_EMPTY as the reason.
            case 302006: // 搜索关键字为空
            {
                searchError = SearchError.SEARCH_KEYWORD_EMPTY;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 搜索关键字为空", "MultiModalEngineProxy");
                break;
            }
            case 302007: // 加载Image embedding失败
            {
                searchError = SearchError.IMAGE_EMBEDDING_LOAD_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 加载Image embedding失败", "MultiModalEngineProxy");
                break;
            }
            case 302008: // 加载Text embedding失败
            {
                searchError = SearchError.TEXT_EMBEDDING_LOAD_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 加载Text embedding失败", "MultiModalEngineProxy");
                break;
            }
            case 302009: // 加载vocab失败
            {
                searchError = SearchError.VOCAB_LOAD_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 加载vocab失败", "MultiModalEngineProxy");
                break;
            }
            case 302010: // Image embedding 未初始化
            {
                searchError = SearchError.IMAGE_EMBEDDING_NOT_INITIALIZED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", image embedding未初始化", "MultiModalEngineProxy");
                break;
            }
            case 302011: // image id和image数量不一致
            {
                searchError = SearchError.IMAGE_ID_COUNT_MISMATCH;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", image id和image数量不一致", "MultiModalEngineProxy");
                break;
            }
            case 302012: // MNN推理异常
            {
                searchError = SearchError.MNN_INFERENCE_ERROR;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", mnn推理异常", "MultiModalEngineProxy");
                break;
            }
            case 302013: // opencv处理异常
            {
                searchError = SearchError.OPENCV_ERROR;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", opencv处理异常", "MultiModalEngineProxy");
                break;
            }
            case 302014: // embedding image op未被创建
            {
                searchError = SearchError.IMAGE_EMBEDDING_NOT_CREATED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", embedding image op未被创建", "MultiModalEngineProxy");
                break;
            }
            // Reported when the multimodal engine is not initialized; it maps to the generic
            // NOT_INITIALIZED error.
            case 303001: // 多模态引擎未初始化
            {
                searchError = SearchError.NOT_INITIALIZED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 未初始化", "MultiModalEngineProxy");
                break;
            }
            case 303002: // 参数错误
            {
                searchError = SearchError.PARAM_ERROR;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 参数错误", "MultiModalEngineProxy");
                break;
            }
            case 303003: // IDS数据返回空间不足
            {
                searchError = SearchError.IDS_SPACE_INSUFFICIENT;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", IDS数据返回空间不足", "MultiModalEngineProxy");
                break;
            }
            case 304001: // 打开image embedding file失败
            {
                searchError = SearchError.IMAGE_EMBEDDING_FILE_OPEN_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 打开image embedding file失败", "MultiModalEngineProxy");
                break;
            }
            case 304002: // 保存image embedding时失败
            {
                searchError = SearchError.IMAGE_EMBEDDING_SAVE_FAILED;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 保存image embedding时失败", "MultiModalEngineProxy");
                break;
            }
            case 305001: // 同步cache到file中时，filepath为空
            {
                searchError = SearchError.CACHE_FILE_PATH_EMPTY;
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 同步cache到file中时，filepath为空", "MultiModalEngineProxy");
                break;
            }
            // Any unlisted code reaches here and gets only a generic log line; searchError keeps
            // its NONE value.
            default:
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 其它错误", "MultiModalEngineProxy");
                break;
        }
        Object lockObject = SearchLogger.SYNC_LOCK;
        // Runs once per callback whatever the code, marking the multimodal retrieval step FAILED
        // with the mapped error and the raw description.
        SearchUtils.getLazyValue().log(SearchStep.RETRIEVAL_MULTIMODAL, StepStatus.FAILED, searchError, description);
    }
}
