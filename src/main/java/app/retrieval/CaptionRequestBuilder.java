/*
 * Turns one parsed query into caption retrieval requests: at most one CaptionEmbeddingRequest
 * followed by zero or more CaptionTextRequests. Each kind is switched on by flags in
 * DefaultSettings.DEFAULT_OPTIONS and by checks on the query. Each decision is written both to
 * Logger and to a SearchLogger ANALYZE_CAPTION step. Text requests come from filtering each
 * segment's terms by entity-type bits, word class and a fixed word set. A segment then yields
 * either one request per kept term or one combined request, and each request carries a LIKE query
 * over the caption text.
 */
package app.retrieval;

import app.classify.Logger;
import app.dict.loader.StringOps;
import app.recall.AndesSearchConfig;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import app.search2.SearchUtils;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.sql.SqlUtils;
import gallery.cache.DefaultSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CaptionRequestBuilder implements RequestBuilder {
    /**
     * Selects media ids, row ids, media type and date taken for rows whose caption_content0
     * contains the term anywhere. Trashed rows are excluded, and only invalid values 0 or 4 are
     * kept. For example, the term O'Neil becomes LIKE '%O''Neil%'. A null term is appended by
     * StringBuilder as the text null.
     */
    public static String buildCaptionSql(String term) {
        // Quotes are doubled so the term stays inside the LIKE literal
        String escapedTerm = term == null ? null : term.replace("'", "''");
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT local_media.media_id,local_media._id,local_media.media_type,local_media.datetaken FROM scan_caption INNER JOIN local_media ON scan_caption.local_media_table_id = local_media._id WHERE ");
        sb.append("scan_caption.caption_content0 LIKE '%");
        sb.append(escapedTerm);
        sb.append("%'");
        sb.append(" AND (local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))");
        return sb.toString();
    }

    public final List buildRequests(QueryParseData query) {
        // This default message survives only when the embedding check passes with a query of at
        // least 2 characters that is not all stop words. Every other branch replaces it with its
        // reason.
        String embeddingLog = "[isCaptionEmbeddingSearchEnable] true, query: " + query.rawQuery;
        System.currentTimeMillis();
        boolean embeddingEnabled;
        // Embedding is off when caption search is disabled. For a raw query shorter than 2
        // characters, it is on only if the query has a label, has label type 11, or has scene type
        // 1, 2 or 3. Longer queries are refused only when every word is a stop word. For example,
        // a one-character query with no label and none of those scenes gives false.
        if (DefaultSettings.DEFAULT_OPTIONS.isCaptionSearchEnabled) {
            if (query.rawQuery.length() < 2) {
                if (query.hasNoLabel() && !query.hasLabelType11() && !query.hasSceneType(3)
                        && !query.hasSceneType(1) && !query.hasSceneType(2)) {
                    embeddingLog = StringOps.concatThree("[isCaptionEmbeddingSearchEnable] false, query: ", query.rawQuery,
                            ", query length <= 5 and not !label/location or special scene");
                    embeddingEnabled = false;
                } else {
                    embeddingLog = StringOps.concatThree("[isCaptionEmbeddingSearchEnable] true, query: ", query.rawQuery,
                            ", length<=5 and is !label or location or special scene");
                    embeddingEnabled = true;
                }
            } else if (query.isAllStopWord()) {
                embeddingLog = StringOps.concatThree("[isCaptionEmbeddingSearchEnable] false, query: ", query.rawQuery, ", allStopWord");
                embeddingEnabled = false;
            } else {
                embeddingEnabled = true;
            }
        } else {
            embeddingLog = StringOps.concatThree("[isCaptionEmbeddingSearchEnable] false, query: ", query.rawQuery,
                    ", isCaptionSearchEnabled() == false");
            embeddingEnabled = false;
        }
        Logger.logDebug("AccessManager", embeddingLog);
        SearchLogger embeddingLogger = SearchUtils.getLazyValue();
        System.currentTimeMillis();
        // The step is recorded as FAILED whenever embedding is off, while the error stays NONE, so
        // the message carries the reason.
        embeddingLogger.log(SearchStep.ANALYZE_CAPTION, embeddingEnabled ? StepStatus.SUCCESS : StepStatus.FAILED,
                SearchError.NONE, embeddingLog);

        // This one empty list is the fallback for both request kinds.
        Collection emptyRequests = CollectionsKt.emptyList();
        Collection embeddingRequests;
        if (embeddingEnabled) {
            // The variable is typed as the base class, but the object is a
            // CaptionEmbeddingRequest, so it reports kind 1.
            BaseRetrievalRequest request = new CaptionEmbeddingRequest();
            String rawQuery = request.rawQuery = query.rawQuery;
            String requestQuery;
            // With useRawCaptionQuery the raw text is sent, and up to 5 characters gets the
            // suffix: a 5-character query is suffixed, a 6-character one is not. Otherwise the
            // parser's getMMSearchQuery() is sent. completedQuery is always the raw query.
            if (DefaultSettings.DEFAULT_OPTIONS.rawQuerySearch) {
                // Short queries get the "\u7684\u7167\u7247" suffix
                if (rawQuery.length() <= 5) {
                    requestQuery = StringOps.concatTwo(query.rawQuery, "\u7684\u7167\u7247");
                } else {
                    requestQuery = query.rawQuery;
                }
            } else {
                requestQuery = query.getMMSearchQuery();
            }
            request.requestQuery = requestQuery;
            request.completedQuery = query.rawQuery;
            // Both caption request kinds carry the same entity type value, 1048576.
            request.entityType = 1048576;
            embeddingRequests = CollectionsKt.listOf(request);
        } else {
            embeddingRequests = emptyRequests;
        }

        String textLog = "[isCaptionTextSearchEnable] true, query: " + query.rawQuery;
        System.currentTimeMillis();
        AndesSearchConfig config = DefaultSettings.DEFAULT_OPTIONS;
        boolean textEnabled;
        // Text search needs both the caption flag and the keyword flag. After that, every raw
        // query length except exactly 1 passes, including an empty query of length 0.
        if (!config.isCaptionSearchEnabled) {
            textLog = StringOps.concatThree("[isCaptionTextSearchEnable] false, query: ", query.rawQuery,
                    ", isCaptionSearchEnabled() == false");
            textEnabled = false;
        } else if (!config.isCaptionKeywordSearchEnabled) {
            textLog = StringOps.concatThree("[isCaptionTextSearchEnable] false, query: ", query.rawQuery,
                    ", isCaptionKeywordSearchEnabled() == false");
            textEnabled = false;
        } else if (query.rawQuery.length() != 1) {
            textEnabled = true;
        } else {
            textLog = StringOps.concatThree("[isCaptionTextSearchEnable] false, query: ", query.rawQuery, ", query length == 1");
            textEnabled = false;
        }
        Logger.logDebug("AccessManager", textLog);
        SearchLogger textLogger = SearchUtils.getLazyValue();
        System.currentTimeMillis();
        textLogger.log(SearchStep.ANALYZE_CAPTION, textEnabled ? StepStatus.SUCCESS : StepStatus.FAILED,
                SearchError.NONE, textLog);

        Collection textRequests = emptyRequests;
        if (textEnabled) {
            // Requests from all segments go into one list, in segment order and then term order
            // within each segment.
            ArrayList segments = query.segments;
            ArrayList requests = new ArrayList<>();
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                ArrayList filteredTerms = new ArrayList<>();
                int size = segment.terms.size();
                for (int index = 0; index < size; index++) {
                    String term = (String) segment.terms.get(index);
                    Integer entityType;
                    // A term with exactly one entity type uses that type. Zero or several types
                    // fall back to 16711680 (0xFF0000). termEntityTypes must have an entry for
                    // every term index, or get throws.
                    if (((List) segment.termEntityTypes.get(index)).size() == 1) {
                        entityType = (Integer) ((List) segment.termEntityTypes.get(index)).get(0);
                    } else {
                        entityType = 16711680;
                    }
                    ArrayList wordClasses = segment.termWordClasses;
                    String wordClass;
                    // The word-class list may be null or shorter than the term list, and missing
                    // entries become null.
                    if (wordClasses != null && index < wordClasses.size()) {
                        wordClass = (String) segment.termWordClasses.get(index);
                    } else {
                        wordClass = null;
                    }
                    int type = entityType;
                    // Only plain terms are kept; filler words and terms of ignored word classes are dropped
                    boolean keep = false;
                    // A term passes the type test only if it has no bits in 0xf, no bits in 0xf00,
                    // and is not 524288. For example, the fallback 0xFF0000 passes, 768 (0x300)
                    // fails on 0xf00, and 5 fails on 0xf.
                    if ((type & 0xf) <= 0 && (type != 524288 && (type & 0xf00) <= 0)) {
                        keep = true;
                        // The word checks run only when the term has a non-empty word class, so a
                        // null or empty class keeps the term. It is then dropped if the term is in
                        // the fixed word set, or if its class starts case-sensitively with any
                        // ignored prefix. For example, a class of w or vshi is dropped, and so is
                        // any class beginning with u or e.
                        if (wordClasses != null && index < wordClasses.size()) {
                            String currentWordClass = (String) segment.termWordClasses.get(index);
                            if (currentWordClass != null && currentWordClass.length() != 0) {
                                // Both sets are rebuilt for every term that reaches this check.
                                Set ignoredWordClasses = SearchUtils.setOf(new String[]{"vyou", "vshi", "u", "e", "w"});
                                if (SearchUtils.setOf(new String[]{"\u5c55\u793a", "\u5305\u62ec", "\u8fd8\u6709",
                                        "\u8fd9\u662f", "\u8fd9\u5f20", "\u56fe\u7247", "\u7167\u7247",
                                        "\u8fd9"}).contains(index < segment.terms.size() ? (String) segment.terms.get(index) : "")) {
                                    keep = false;
                                } else {
                                    for (Object ignoredWordClass : ignoredWordClasses) {
                                        if (StringsKt.startsWith(currentWordClass, (String) ignoredWordClass, false)) {
                                            keep = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (keep) {
                        filteredTerms.add(new FilteredTerm(index, type, term, wordClass));
                        Logger.logDebug("CaptionRequestBuilder",
                                "[getFilteredTerms] Keep term: '" + term + "', wordClass: '" + wordClass + "', entityType: "
                                + entityType);
                    } else {
                        Logger.logDebug("CaptionRequestBuilder",
                                "[getFilteredTerms] Filter term: '" + term + "', wordClass: '" + wordClass + "', entityType: "
                                + entityType);
                    }
                }
                Logger.logDebug("CaptionRequestBuilder", "[buildCaptionTextRequest] Original terms: " + segment.terms);
                ArrayList termTexts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filteredTerms, 10));
                for (FilteredTerm filteredTerm : (ArrayList<FilteredTerm>) filteredTerms) {
                    termTexts.add(filteredTerm.term);
                }
                Logger.logDebug("CaptionRequestBuilder", "[buildCaptionTextRequest] Filtered terms: " + termTexts);
                Logger.logDebug("CaptionRequestBuilder",
                        "[buildCaptionTextRequest] Filtered " + (segment.terms.size() - filteredTerms.size()) + " terms");
                // The summed character length of the kept terms decides between one request per
                // term and a single combined request.
                int totalLength = 0;
                for (FilteredTerm filteredTerm : (ArrayList<FilteredTerm>) filteredTerms) {
                    totalLength += filteredTerm.term.length();
                }
                Logger.logDebug("CaptionRequestBuilder", "[buildCaptionTextRequest] Total length of filtered terms: " + totalLength);
                // A total above 2 characters gives one request per kept term. For example, kept
                // terms ab and c total 3 and give two requests. Kept terms a and b total 2 and
                // give one request, ab. A segment with nothing kept joins to an empty string and
                // adds no request.
                if (totalLength > 2) {
                    for (FilteredTerm filteredTerm : (ArrayList<FilteredTerm>) filteredTerms) {
                        CaptionTextRequest request = new CaptionTextRequest();
                        String rawQuery = query.rawQuery;
                        request.rawQuery = rawQuery;
                        request.completedQuery = rawQuery;
                        // termPhrase is assigned inside the argument, so it holds the same text
                        // the SQL is built from.
                        request.querySql = buildCaptionSql(request.termPhrase = filteredTerm.term);
                        request.entityType = 1048576;
                        request.requestQuery = filteredTerm.term;
                        request.termPosition = filteredTerm.index;
                        // The weight is 0 when the term type has any bit in 0xff0000, which
                        // includes the 16711680 fallback, and 0.0001 otherwise.
                        request.labelWeight = (filteredTerm.termType & 0xff0000) > 0 ? 0.0F : 0.0001F;
                        requests.add(request);
                    }
                } else {
                    // Joins with empty separator, prefix and postfix, and limit -1 (no
                    // truncation), taking each term's text through TermSelector.TERM_TEXT.
                    String combined = CollectionsKt.joinToString(filteredTerms, "", "", "", -1, "...", TermSelector.TERM_TEXT);
                    if (combined.length() > 0) {
                        CaptionTextRequest request = new CaptionTextRequest();
                        String rawQuery = query.rawQuery;
                        request.rawQuery = rawQuery;
                        request.completedQuery = rawQuery;
                        request.termPhrase = combined;
                        request.querySql = buildCaptionSql(combined);
                        request.entityType = 1048576;
                        request.requestQuery = combined;
                        FilteredTerm first = (FilteredTerm) CollectionsKt.firstOrNull(filteredTerms);
                        // The combined request takes the first kept term's index as its position
                        // and always gets weight 0.0001.
                        request.termPosition = first != null ? first.index : 0;
                        request.labelWeight = 0.0001F;
                        requests.add(request);
                        Logger.logDebug("CaptionRequestBuilder",
                                "[buildCaptionTextRequest] Combined terms into single request: ".concat(combined));
                    }
                }
            }
            textRequests = requests;
        }

        String buildLog = "[buildRequest] captionEmbeddingRequests: " + embeddingRequests + ", captionTextRequests: " + textRequests;
        Logger.logDebug("CaptionRequestBuilder", buildLog);
        SearchLogger buildLogger = SearchUtils.getLazyValue();
        buildLogger.log(SearchStep.REQUEST_CAPTION_BUILD, StepStatus.SUCCESS, SearchError.NONE, buildLog);
        // The embedding request always comes before any text requests in the returned list.
        ArrayList result = new ArrayList<>();
        result.addAll(embeddingRequests);
        result.addAll(textRequests);
        return result;
    }
}
