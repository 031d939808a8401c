/*
 * Defines the named search stages as shared constants, each a SearchLogCode with a numeric code, a
 * status of 0 and a display name. Since AndesSearchInfo keeps SearchLogCode fields, these
 * constants can fill its step slots. The codes are grouped by stage so that a code's range shows
 * which phase of a search it belongs to.
 */
package app.search3;

public final class SearchStep extends SearchLogCode {
    public static final SearchStep ANALYZE_CAPTION;
    public static final SearchStep ANALYZE_DMP;
    public static final SearchStep ANALYZE_MULTIMODAL;
    public static final SearchStep ANALYZE_SQL;
    public static final SearchStep INIT;
    public static final SearchStep NONE;
    public static final SearchStep PARSE_COMPLETION;
    public static final SearchStep PARSE_CORRECTION;
    public static final SearchStep PARSE_NER;
    public static final SearchStep PARSE_SEGMENT;
    public static final SearchStep REQUEST_CAPTION_BUILD;
    public static final SearchStep REQUEST_DMP_BUILD;
    public static final SearchStep REQUEST_MULTIMODAL_BUILD;
    public static final SearchStep REQUEST_OCR_SEMANTIC_BUILD;
    public static final SearchStep REQUEST_SQL_BUILD;
    public static final SearchStep RESULT_COMPOSITOR;
    public static final SearchStep RESULT_CURSOR_BUILD;
    public static final SearchStep RESULT_MULTIMODAL_FILTER;
    public static final SearchStep RETRIEVAL_CAPTION_EMBEDDING;
    public static final SearchStep RETRIEVAL_DMP;
    public static final SearchStep RETRIEVAL_MULTIMODAL;
    public static final SearchStep RETRIEVAL_OCR_SEMANTIC;
    public static final SearchStep RETRIEVAL_SQL;
    public static final SearchStep SYNC;

    static {
        // Codes rise in steps of 0x200 within groups: 0x200 to 0xC00 for sync, init and parsing,
        // 0x1200 to 0x1600 for analysis, 0x1C00 to 0x2400 for request building, 0x2600 to 0x2E00
        // for retrieval and 0x3400 to 0x3800 for result handling.
        NONE = new SearchStep(0, 0, "NONE");
        SYNC = new SearchStep(0x200, 0, "SYNC");
        INIT = new SearchStep(0x400, 0, "INIT");
        PARSE_CORRECTION = new SearchStep(0x600, 0, "PARSE_CORRECTION");
        PARSE_COMPLETION = new SearchStep(0x800, 0, "PARSE_COMPLETION");
        PARSE_SEGMENT = new SearchStep(0xA00, 0, "PARSE_SEGMENT");
        PARSE_NER = new SearchStep(0xC00, 0, "PARSE_NER");
        // The third argument is the stored name and can differ from the field name, as here where
        // ANALYZE_DMP carries "ANALYZE_DMP_ACCESS".
        ANALYZE_DMP = new SearchStep(0x1400, 0, "ANALYZE_DMP_ACCESS");
        ANALYZE_MULTIMODAL = new SearchStep(0x1600, 0, "ANALYZE_MULTIMODAL_ACCESS");
        // ANALYZE_SQL is declared after the other two yet holds the lowest analysis code, 0x1200,
        // so code order and declaration order differ in this group.
        ANALYZE_SQL = new SearchStep(0x1200, 0, "ANALYZE_SQL_ACCESS");
        ANALYZE_CAPTION = new SearchStep(0x1600, 0, "AnalyzeCaptionAccess");
        REQUEST_SQL_BUILD = new SearchStep(0x1C00, 0, "REQUEST_SQL_BUILD");
        REQUEST_DMP_BUILD = new SearchStep(0x1E00, 0, "REQUEST_DMP_BUILD");
        REQUEST_MULTIMODAL_BUILD = new SearchStep(0x2000, 0, "REQUEST_MULTIMODAL_BUILD");
        REQUEST_OCR_SEMANTIC_BUILD = new SearchStep(0x2200, 0, "REQUEST_OCR_SEMANTIC_BUILD");
        REQUEST_CAPTION_BUILD = new SearchStep(0x2400, 0, "REQUEST_CAPTION_BUILD");
        RETRIEVAL_SQL = new SearchStep(0x2600, 0, "RETRIEVAL_SQL");
        RETRIEVAL_DMP = new SearchStep(0x2800, 0, "RETRIEVAL_DMP");
        RETRIEVAL_MULTIMODAL = new SearchStep(0x2A00, 0, "RETRIEVAL_MULTIMODAL");
        RETRIEVAL_OCR_SEMANTIC = new SearchStep(0x2C00, 0, "RETRIEVAL_OCR_SEMANTIC");
        RETRIEVAL_CAPTION_EMBEDDING = new SearchStep(0x2E00, 0, "RETRIEVAL_CAPTION_EMBEDDING");
        RESULT_MULTIMODAL_FILTER = new SearchStep(0x3400, 0, "RESULT_MULTIMODAL_FILTER");
        RESULT_COMPOSITOR = new SearchStep(0x3600, 0, "RESULT_COMPOSITOR");
        RESULT_CURSOR_BUILD = new SearchStep(0x3800, 0, "RESULT_CURSOR_BUILD");
    }

    /**
     * status is passed through to SearchLogCode unchanged; every constant in this class uses 0.
     */
    public SearchStep(int code, int status, String name) {
        super(code, status, name);
    }
}
