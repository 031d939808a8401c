package app.retrieval;

/**
 * The request builders, in the ordinal order SqlUtils.createHandler dispatches on.
 */
public enum HandlerType {
    SQL,
    INDEX,
    MULTIMODAL,
    CAPTION,
    OCR_SEMANTIC
}
