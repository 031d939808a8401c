package app.retrieval;

/**
 * OCR-semantic request: the raw query sent as text to the OCR embedding model.
 */
public final class OcrSemanticRequest extends BaseRetrievalRequest {
}
