/*
 * Turns numeric error callbacks from the OCR semantic search engine into log lines and a
 * failed-step record. Each call first logs the raw code and message as a warning. A switch then
 * picks the SearchError constant mapped to that code and writes a second, code-specific log line
 * through StringOps.logPrefixed; codes outside the switch keep SearchError.NONE and get a generic
 * suffix. Finally the chosen code is logged as a FAILED RETRIEVAL_OCR_SEMANTIC step through the
 * shared SearchUtils lazy value. Nothing is thrown or returned, and the listener holds no state of
 * its own.
 */
package app.recall;

import com.oplus.andes.search.kit.api.listener.IErrorListener;

import app.classify.Logger;
import app.dict.loader.StringOps;
import app.search2.SearchUtils;
import app.search3.SearchError;
import app.search3.SearchStep;
import app.search3.SearchLogCode;
import app.search3.StepStatus;

public final class OcrEngineErrorListener implements IErrorListener {
    @Override
    public final void onError(int errorCode, String errorMessage) {
        // Starts as NONE so that a code the switch does not list still yields a non-null value for
        // the final step log; every matched case overwrites it.
        SearchLogCode step = SearchError.NONE;
        // Logged before the switch so the raw code and message are kept even for unknown codes;
        // the tag and the [initEngine] prefix are the same for every code this listener receives.
        Logger.logWarn("OcrSemanticEngineProxy", "[initEngine] errorCode: " + errorCode + ", msg: " + errorMessage);

        // Each case passes the literal code, the shared prefix, a per-code suffix and the proxy's
        // tag, then sets the matching SearchError. The break stops one case from falling into the
        // next and overwriting step; for example 302006 sets SEARCH_KEYWORD_EMPTY and nothing
        // else.
        switch (errorCode) {
            case 300101:
                StringOps.logPrefixed(300101, "[initEngine] errorCode: ", ", 模型路径异常或不存在", "OcrSemanticEngineProxy");
                step = SearchError.MODEL_PATH_INVALID;
                break;

            case 300102:
                StringOps.logPrefixed(300102, "[initEngine] errorCode: ", ", 缓存路径异常或不存在", "OcrSemanticEngineProxy");
                step = SearchError.CACHE_PATH_INVALID;
                break;

            case 300109:
                StringOps.logPrefixed(300109, "[initEngine] errorCode: ", ", 初始化引擎失败", "OcrSemanticEngineProxy");
                step = SearchError.ENGINE_INIT_FAILED;
                break;

            case 302001:
                StringOps.logPrefixed(302001, "[initEngine] errorCode: ", ", 模型文件打开失败", "OcrSemanticEngineProxy");
                step = SearchError.MODEL_FILE_OPEN_FAILED;
                break;

            case 302002:
                StringOps.logPrefixed(302002, "[initEngine] errorCode: ", ", 推理引擎未初始化", "OcrSemanticEngineProxy");
                step = SearchError.INFERENCE_ENGINE_NOT_INITIALIZED;
                break;

            case 302004:
                StringOps.logPrefixed(302004, "[initEngine] errorCode: ", ", 推理维度不一致", "OcrSemanticEngineProxy");
                step = SearchError.INFERENCE_DIMENSION_MISMATCH;
                break;

            case 302005:
                StringOps.logPrefixed(302005, "[initEngine] errorCode: ", ", BertTokenizer未初始化", "OcrSemanticEngineProxy");
                step = SearchError.BERT_TOKENIZER_NOT_INITIALIZED;
                break;

            case 302006:
                StringOps.logPrefixed(302006, "[initEngine] errorCode: ", ", 搜索关键字为空", "OcrSemanticEngineProxy");
                step = SearchError.SEARCH_KEYWORD_EMPTY;
                break;

            case 302007:
                StringOps.logPrefixed(302007, "[initEngine] errorCode: ", ", 加载Image embedding失败", "OcrSemanticEngineProxy");
                step = SearchError.IMAGE_EMBEDDING_LOAD_FAILED;
                break;

            case 302008:
                StringOps.logPrefixed(302008, "[initEngine] errorCode: ", ", 加载Text embedding失败", "OcrSemanticEngineProxy");
                step = SearchError.TEXT_EMBEDDING_LOAD_FAILED;
                break;

            case 302009:
                StringOps.logPrefixed(302009, "[initEngine] errorCode: ", ", 加载vocab失败", "OcrSemanticEngineProxy");
                step = SearchError.VOCAB_LOAD_FAILED;
                break;

            case 302010:
                StringOps.logPrefixed(302010, "[initEngine] errorCode: ", ", image embedding未初始化", "OcrSemanticEngineProxy");
                step = SearchError.IMAGE_EMBEDDING_NOT_INITIALIZED;
                break;

            case 302011:
                StringOps.logPrefixed(302011, "[initEngine] errorCode: ", ", image id和image数量不一致", "OcrSemanticEngineProxy");
                step = SearchError.IMAGE_ID_COUNT_MISMATCH;
                break;

            case 302012:
                StringOps.logPrefixed(302012, "[initEngine] errorCode: ", ", mnn推理异常", "OcrSemanticEngineProxy");
                step = SearchError.MNN_INFERENCE_ERROR;
                break;

            case 302013:
                StringOps.logPrefixed(302013, "[initEngine] errorCode: ", ", opencv处理异常", "OcrSemanticEngineProxy");
                step = SearchError.OPENCV_ERROR;
                break;

            case 302014:
                StringOps.logPrefixed(302014, "[initEngine] errorCode: ", ", embedding image op未被创建", "OcrSemanticEngineProxy");
                step = SearchError.IMAGE_EMBEDDING_NOT_CREATED;
                break;

            case 303001:
                StringOps.logPrefixed(303001, "[initEngine] errorCode: ", ", 未初始化", "OcrSemanticEngineProxy");
                step = SearchError.NOT_INITIALIZED;
                break;

            case 303002:
                StringOps.logPrefixed(303002, "[initEngine] errorCode: ", ", 参数错误", "OcrSemanticEngineProxy");
                step = SearchError.PARAM_ERROR;
                break;

            case 303003:
                StringOps.logPrefixed(303003, "[initEngine] errorCode: ", ", IDS数据返回空间不足", "OcrSemanticEngineProxy");
                step = SearchError.IDS_SPACE_INSUFFICIENT;
                break;

            case 304001:
                StringOps.logPrefixed(304001, "[initEngine] errorCode: ", ", 打开image embedding file失败", "OcrSemanticEngineProxy");
                step = SearchError.IMAGE_EMBEDDING_FILE_OPEN_FAILED;
                break;

            case 304002:
                StringOps.logPrefixed(304002, "[initEngine] errorCode: ", ", 保存image embedding时失败", "OcrSemanticEngineProxy");
                step = SearchError.IMAGE_EMBEDDING_SAVE_FAILED;
                break;

            case 305001:
                StringOps.logPrefixed(305001, "[initEngine] errorCode: ", ", 同步cache到file中时，filepath为空", "OcrSemanticEngineProxy");
                step = SearchError.CACHE_FILE_PATH_EMPTY;
                break;

            // No SearchError is assigned here, so an unlisted code such as 999 is logged with the
            // incoming errorCode and is recorded as NONE below.
            default:
                StringOps.logPrefixed(errorCode, "[initEngine] errorCode: ", ", 其它错误", "OcrSemanticEngineProxy");
                break;
        }

        // Runs for every code, known or not. The engine's own message wins, and only when it is
        // null does the text come from step.message: 302006 with a null message is recorded with
        // SEARCH_KEYWORD_EMPTY's message, and an unknown code with NONE's.
        SearchUtils.getLazyValue().log(SearchStep.RETRIEVAL_OCR_SEMANTIC,
                StepStatus.FAILED, step, errorMessage == null ? step.message : errorMessage);
    }
}
