/*
 * Turns a parsed search query into retrieval requests for several backends, and also holds colour
 * and drawable helpers keyed by integer identifiers. The constructor that takes an observer fills
 * the five builder fields with request builders from SqlUtils.createHandler. analyze, called on
 * that instance, decides which backends may run: DMP index, SQLite, multimodal, OCR semantic and
 * caption. It logs why each is on or off. It then returns a new kind-1 instance whose
 * SearchQueryBuilder fields hold the built requests in their tokens lists. Any other kind stores
 * int arrays that getColorStateList matches its argument against. Field types differ by
 * constructor, so every method casts them and depends on being called on the right form.
 */
package app.search4;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import com.oplus.dmp.sdk.search.bean.CommonBriefFilter;

import app.classify.LikeEscape;
import app.classify.EntityUtil;
import app.classify.Logger;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;
import gallery.cache.DefaultSettings;
import app.entity.filter.EntityMatcher;
import app.entity.filter.KindPredicate;
import search.query.BooleanOperator;
import app.search.model.NerEntity;
import app.search.model.PrivateData;
import app.search.model.QueryCompletionEntry2;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import app.search.model.SeparatorJoiner;
import app.search.model.TfidfData;
import app.recall.AndesSearchConfig;
import predicate.TermPredicate;
import text.normalize.SearchQueryBuilder;
import app.retrieval.BaseRetrievalRequest;
import app.retrieval.CaptionRequestBuilder;
import app.retrieval.DmpRetrievalRequest;
import app.retrieval.HandlerType;
import app.retrieval.IndexRequestBuilder;
import app.retrieval.MultiModalRequest;
import app.retrieval.NullRequestBuilder;
import app.retrieval.OcrSemanticRequest;
import app.retrieval.StubRequestBuilder;
import app.retrieval.SqliteRequest;
import app.retrieval.SqliteRequestBuilder;
import app.search2.CollectionFactory;
import app.search2.SearchUtils;
import app.sql.SqlUtils;
import app.dict.loader.StringOps;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;
import app.dmp.util.SearchUtilsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;

public final class QueryAnalyzer {
    /**
     * Holds the observer for the builder form, the raw query string for a result from analyze, and
     * an int array for the lookup form. It is left null for kind 1 until analyze sets it. analyze
     * casts this.cacheData, not the result's, to the observer type when it builds virtual-album
     * SQL requests.
     */
    public Object cacheData;
    /**
     * For the builder form this is a SqliteRequestBuilder. For a kind-1 result it is a
     * SearchQueryBuilder whose tokens list holds SQLite requests. For the lookup form it is an int
     * array that getColorStateList consults.
     */
    public final Object sqlBuilder;
    /**
     * For a kind-1 result, its tokens list receives DMP requests, with completion-based requests
     * first and segment-based requests after them.
     */
    public final Object indexBuilder;
    public final Object multiModalBuilder;
    /**
     * For the lookup form, getColorStateList also consults this array, after the sqlBuilder array
     * and before the captionBuilder array.
     */
    public final Object ocrSemanticBuilder;
    public final Object captionBuilder;

    /**
     * Every createHandler result is cast to a concrete builder class here, so a handler of an
     * unexpected type fails with ClassCastException at construction, not later in analyze.
     */
    public QueryAnalyzer(app.search5.SearchUtils observer) {
        this.cacheData = observer;
        this.sqlBuilder = (SqliteRequestBuilder) SqlUtils.createHandler(HandlerType.SQL);
        this.indexBuilder = (IndexRequestBuilder) SqlUtils.createHandler(HandlerType.INDEX);
        this.multiModalBuilder = (StubRequestBuilder) SqlUtils.createHandler(HandlerType.MULTIMODAL);
        this.ocrSemanticBuilder = (NullRequestBuilder) SqlUtils.createHandler(HandlerType.OCR_SEMANTIC);
        this.captionBuilder = (CaptionRequestBuilder) SqlUtils.createHandler(HandlerType.CAPTION);
    }

    /**
     * Kind 1 creates empty request containers. Any other value creates the lookup tables. A result
     * built with kind 1 has no table arrays, so calling getColorStateList on it can only succeed
     * for the identifiers it checks explicitly.
     */
    public QueryAnalyzer(int kind) {
        switch (kind) {
            case 1: {
                // Result containers for the analyzed requests
                this.sqlBuilder = new SearchQueryBuilder(3, false);
                this.indexBuilder = new SearchQueryBuilder(3, false);
                this.multiModalBuilder = new SearchQueryBuilder(3, false);
                this.ocrSemanticBuilder = new SearchQueryBuilder(3, false);
                this.captionBuilder = new SearchQueryBuilder(3, false);
                return;
            }
            default: {
                // Six arrays are filled here. getColorStateList reads only sqlBuilder,
                // ocrSemanticBuilder and captionBuilder, testing membership with contains.
                this.cacheData = new int[]{
                        2131165260,
                        2131165258,
                        2131165184};
                this.sqlBuilder = new int[]{2131165208,
                        2131165243,
                        2131165215,
                        2131165210,
                        2131165211,
                        2131165214,
                        2131165213};
                this.indexBuilder = new int[]{
                        2131165257,
                        2131165259,
                        2131165201,
                        2131165253,
                        2131165254,
                        2131165255,
                        2131165256};
                this.multiModalBuilder = new int[]{2131165233,
                        2131165199,
                        2131165232};
                this.ocrSemanticBuilder = new int[]{2131165251, 2131165261};
                this.captionBuilder = new int[]{2131165187,
                        2131165193,
                        2131165188,
                        2131165194};
                return;
            }
        }
    }

    /**
     * Scans linearly and returns at the first equal element. For example, contains({5, 7}, 7) is
     * true and contains({}, 7) is false. A null array throws NullPointerException from the
     * for-each loop.
     */
    public static boolean contains(int[] iArr, int n) {
        for (int nextRes : iArr) {
            if (nextRes == n) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-entry list. ColorStateList returns the colour of the first spec that matches
     * the view's state, so disabled must come before pressed and focused, and the empty wildcard
     * must come last. The disabled colour comes from the theme; pressed and focused share one
     * composite.
     */
    public static ColorStateList buildColorStateList(Context context, int n) {
        int[] colors = new int[4];
        int n2 = ThemeUtils.getThemeAttrColor(context, 2130903161);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130903159);
        int[][] states = new int[4][];
        states[0] = new int[]{-android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed};
        // compositeColors draws the theme colour n2 over the base colour n. With n == 0 (fully
        // transparent), the result is just n2. Pressed and focused are computed the same way, so
        // they always end up equal.
        int pressedColor = ColorUtils.compositeColors(n2, n);
        states[2] = new int[]{android.R.attr.state_focused};
        int focusedColor = ColorUtils.compositeColors(n2, n);
        // An empty state set matches every state, so it acts as the default. Any spec placed after
        // it would never be reached.
        states[3] = new int[0];
        colors[1] = pressedColor;
        colors[2] = focusedColor;
        colors[3] = n;
        return new ColorStateList(states, colors);
    }

    /**
     * n is a dimension resource resolved to a pixel side length n2. Each source drawable is reused
     * when it is already a BitmapDrawable of exactly n2 by n2; otherwise it is drawn into a new
     * ARGB_8888 bitmap of that size. For example, with n2 = 16, a 16x16 bitmap is kept and a 24x24
     * one is redrawn scaled into 16x16.
     */
    public static LayerDrawable buildLayeredDrawable(ResourceManagerInternal drawable, Context context, int n) {
        int n2 = context.getResources().getDimensionPixelSize(n);
        Drawable drawable2 = drawable.getDrawable(context, 2131165247);
        Drawable drawable3 = drawable.getDrawable(context, 2131165248);
        BitmapDrawable bitmapDrawable2;
        BitmapDrawable bitmapDrawable;
        if (drawable2 instanceof BitmapDrawable && drawable2.getIntrinsicWidth() == n2 && drawable2.getIntrinsicHeight() == n2) {
            bitmapDrawable2 = (BitmapDrawable) drawable2;
            // Wraps the same bitmap in a second BitmapDrawable, so the horizontal tiling set below
            // applies only to the progress layer and not to the background layer that shares the
            // pixels.
            bitmapDrawable = new BitmapDrawable(bitmapDrawable2.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(n2, n2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // setBounds scales the drawing into the n2 square. It changes the bounds of the
            // drawable that was returned by the resource manager.
            drawable2.setBounds(0, 0, n2, n2);
            drawable2.draw(canvas);
            bitmapDrawable2 = new BitmapDrawable(bitmap);
            bitmapDrawable = new BitmapDrawable(bitmap);
        }
        // Only horizontal repeat is set, so the progress layer tiles the bitmap along its width
        // while keeping its height.
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryDrawable;
        if (drawable3 instanceof BitmapDrawable && drawable3.getIntrinsicWidth() == n2 && drawable3.getIntrinsicHeight() == n2) {
            secondaryDrawable = (BitmapDrawable) drawable3;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(n2, n2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable3.setBounds(0, 0, n2, n2);
            drawable3.draw(canvas);
            secondaryDrawable = new BitmapDrawable(bitmap);
        }
        // The ids below are assigned by array index, so reordering these three layers also
        // requires changing the setId calls.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable2, secondaryDrawable, bitmapDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Applies colour n through a SRC_IN filter, which keeps the drawable's alpha and replaces its
     * colour.
     */
    public static void tintDrawable(Drawable drawable, int n) {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        // mutate gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        Drawable mutated = drawable.mutate();
        PorterDuffColorFilter porterDuffColorFilter;
        // The filter cache is read under the AppCompatDrawableManager class lock. The tint mode is
        // read before the lock is taken.
        synchronized (AppCompatDrawableManager.class) {
            porterDuffColorFilter = ResourceManagerInternal.getPorterDuffColorFilter(n, mode);
        }
        // The filter goes on the mutated drawable. The caller's reference may point to the same
        // object or to a different one.
        mutated.setColorFilter(porterDuffColorFilter);
    }

    /**
     * Must be called on the observer-built instance, because this.sqlBuilder, this.captionBuilder
     * and this.cacheData are cast to builder and observer types. parseData.rawQuery must be
     * non-null because its length is read directly. DMP and SQLite are the primary paths and
     * exclude each other. The common SQL, multimodal, OCR semantic and caption paths run only when
     * searchType is -1.
     */
    public QueryAnalyzer analyze(QueryParseData parseData, int searchType) {
        // The result is a fresh kind-1 instance, so every field is an empty SearchQueryBuilder.
        // Disabled paths leave their tokens list empty.
        QueryAnalyzer result = new QueryAnalyzer(1);
        Object sqlRequests = result.sqlBuilder;
        result.cacheData = parseData.rawQuery;
        ArrayList completeQueries = parseData.completeQueries;
        // completeQueries is the list owned by parseData, so the screenshot entry added here
        // changes the caller's data. Later steps see it, including the virtual-album check and the
        // DMP completion requests. It is added only when some entry matches KindPredicate(8) and
        // EntityMatcher returns screenshot data.
        boolean needScreenShot = completeQueries.stream().anyMatch(new KindPredicate(8));
        PrivateData screenshotEntity = EntityMatcher.getAlbumScreenshotData();
        Logger.logDebug("QueryAnalyzer", "[analyze] needScreenShot: " + needScreenShot);
        if (needScreenShot && screenshotEntity != null) {
            String literal = screenshotEntity.literal;
            int entityType = screenshotEntity.entityType;
            String value = screenshotEntity.value;
            // The literal is passed twice, as the raw query and as the completed query, with the
            // entity value between them.
            completeQueries.add(new QueryCompletionEntry2(entityType, literal, value, literal));
        }

        // DMP index search access
        String dmpMessage = StringOps.concatTwo("[isDmpSearchEnable] true, query: ", parseData.rawQuery);
        // DMP is on only when the global switch is on and the term count is within maxTermsCount.
        // For example, with a maximum of 10 and 12 terms, it is off and the message states the
        // count. When the switch is off, nothing is logged for this step.
        boolean dmpEnabled = SearchUtilsKt.isDmpSearchEnable();
        boolean dmpSearchEnable;
        if (!dmpEnabled) {
            dmpSearchEnable = false;
        } else {
            int maxTermsCount = DefaultSettings.DEFAULT_OPTIONS.maxTermsCount;
            if (parseData.getTermsCount() > maxTermsCount) {
                dmpMessage = "[isDmpSearchEnable] false, termsCount: " + parseData.getTermsCount() + ", More than " + maxTermsCount + ".";
                dmpSearchEnable = false;
            } else {
                dmpSearchEnable = true;
            }
            Logger.logDebug("AccessManager", dmpMessage);
            SearchUtils.getLazyValue();
            SearchLogger.log(SearchStep.ANALYZE_DMP, StepStatus.SUCCESS, SearchError.NONE, dmpMessage);
        }
        // Read on its own. It chooses the SQLite primary path when DMP is off, and it also gates
        // the common SQL requests.
        boolean sqliteSearchEnable = SearchUtilsKt.isSqliteSearchEnable();

        // Multimodal search access
        long startTime = System.currentTimeMillis();
        // reasons always begins with the query entry, so the join further down always has a first
        // element. Hard-check failures are collected separately in denyReasons and appended only
        // if there are any.
        ArrayList<String> reasons = new ArrayList<>();
        reasons.add("query: " + parseData.rawQuery);
        ArrayList<String> denyReasons = new ArrayList<>();
        if (!DefaultSettings.DEFAULT_OPTIONS.isMultiModalSearchEnabled) {
            denyReasons.add("isMultiModalSearchEnabled == false.");
        }
        if (TextUtils.isEmpty(parseData.rawQuery)) {
            denyReasons.add("query is Empty.");
        }
        int maxTermsCount = DefaultSettings.DEFAULT_OPTIONS.maxTermsCount;
        int queryLength = parseData.rawQuery.length();
        ArrayList segments = parseData.segments;
        // A length of 1 passes only for a single label. Otherwise the count must fall in [2,
        // maxTermsCount], and break skips the deny entry. An empty query has length 0, takes the
        // else branch and fails. For example, with a maximum of 10, a 12-character query in
        // non-export mode is denied with "query length: 12, out of [2, 10]".
        lengthCheck:
        {
            if (queryLength == 1) {
                if (!parseData.isSingleLabel()) {
                    denyReasons.add("query length: 1, but not single label");
                }
            } else {
                if (!TextUtils.isEmpty(parseData.rawQuery)) {
                    int termCount;
                    // In export mode the count is the number of non-blank terms across all
                    // segments, so terms ["ab", " ", "cd"] count as 2. In non-export mode it is
                    // the character length of the raw query.
                    if (DefaultSettings.DEFAULT_OPTIONS.isExport) {
                        termCount = 0;
                        if (segments != null && !segments.isEmpty()) {
                            for (SegmentData segment : (ArrayList<SegmentData>) parseData.segments) {
                                Iterator iterator = segment.terms.iterator();
                                while (iterator.hasNext()) {
                                    if (!((String) iterator.next()).trim().isEmpty()) {
                                        termCount++;
                                    }
                                }
                            }
                        }
                        // A single counted term is replaced by the query's character length. So
                        // one term "abc" counts as 3 and passes, instead of failing at 1.
                        if (termCount == 1) {
                            termCount = parseData.rawQuery.length();
                        }
                    } else {
                        termCount = parseData.rawQuery.length();
                    }
                    if (termCount >= 2 && termCount <= maxTermsCount) {
                        break lengthCheck;
                    }
                }
                denyReasons.add("query length: " + parseData.rawQuery.length() + ", out of [2, " + maxTermsCount + "]");
            }
        }
        // Set when any term in any segment matches TermPredicate(19). Segments whose terms are
        // null or empty are skipped. The flag denies only when mmEnglishDigitOrPuncAccess is off.
        boolean hasEnglishDigitOrPunc = false;
        if (segments != null && !segments.isEmpty()) {
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                List terms = segment.terms;
                if (terms != null && !terms.isEmpty() && segment.terms.stream().anyMatch(new TermPredicate(19))) {
                    hasEnglishDigitOrPunc = true;
                    break;
                }
            }
        }
        if (hasEnglishDigitOrPunc && !DefaultSettings.DEFAULT_OPTIONS.mmEnglishDigitOrPuncAccess) {
            denyReasons.add("has EnglishDigitOrPunc.");
        }
        // Flags a query with no segments, or with exactly one segment that has zero terms. Several
        // segments that all have zero terms are not caught here.
        if (segments == null || segments.isEmpty()
                || (segments.size() == 1 && ((SegmentData) segments.get(0)).termCount() == 0)) {
            denyReasons.add("is TermsEmpty.");
        }
        // Sums, across all segments, the flattened entity types matching TermPredicate(21). One
        // such type is tolerated; two or more deny multimodal.
        int illegalCount = 0;
        if (segments != null && !segments.isEmpty()) {
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                ArrayList entityTypes = segment.termEntityTypes;
                int count;
                if (entityTypes != null && !entityTypes.isEmpty()) {
                    count = (int) segment.termEntityTypes.stream().flatMap(new CollectionFactory(5)).filter(new TermPredicate(21)).count();
                } else {
                    count = 0;
                }
                illegalCount += count;
            }
        }
        if (illegalCount > 1) {
            denyReasons.add("illegalCount > 1.");
        }
        boolean multiModalSearchEnable;
        // Any hard-check failure turns multimodal off. The soft checks below can also turn it off,
        // but none can turn it back on.
        if (!denyReasons.isEmpty()) {
            reasons.addAll(denyReasons);
            multiModalSearchEnable = false;
        } else {
            multiModalSearchEnable = true;
        }
        // A missing segment list, or one segment with exactly one term, counts as a single
        // keyword. An empty segment list therefore trips both this check and the TermsEmpty check.
        if ((segments == null || segments.isEmpty()
                || (segments.size() == 1 && ((SegmentData) segments.get(0)).termCount() == 1))
                && !DefaultSettings.DEFAULT_OPTIONS.mmSingleKeywordAccess) {
            reasons.add("is SingleKeyword.");
            multiModalSearchEnable = false;
        }
        // For the first segment whose flattened types match TermPredicate(18), every term's type
        // list must hit one of the two containsBitFlag masks or one of the four containsValue
        // values, and must not contain 1792. If any term fails, the labelled continue moves to the
        // next segment. If all pass, the flag is set and the scan stops.
        boolean dateAndLocationOnly = false;
        if (segments != null && !segments.isEmpty()) {
            segmentLoop:
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                ArrayList entityTypes = segment.termEntityTypes;
                if (entityTypes != null && !entityTypes.isEmpty()
                        && ((List) segment.termEntityTypes.stream().flatMap(new CollectionFactory(5))
                        .collect(Collectors.toList())).stream().anyMatch(new TermPredicate(18))) {
                    for (List types : (ArrayList<List<Integer>>) segment.termEntityTypes) {
                        boolean notDateOrLocation = !SegmentData.containsBitFlag(types, 15)
                                && !SegmentData.containsBitFlag(types, 3840)
                                && !SegmentData.containsValue(types, 524288)
                                && !SegmentData.containsValue(types, 589824)
                                && !SegmentData.containsValue(types, 3145728)
                                && !SegmentData.containsValue(types, 2097152);
                        boolean hasOtherType = SegmentData.containsValue(types, 1792);
                        if (notDateOrLocation || hasOtherType) {
                            continue segmentLoop;
                        }
                    }
                    dateAndLocationOnly = true;
                    break;
                }
            }
        }
        // A query with scene type 5 keeps multimodal enabled even when it is
        // date-and-location-only.
        if (dateAndLocationOnly && !parseData.hasSceneType(5)) {
            reasons.add("is DateAndLocationOnly.");
            multiModalSearchEnable = false;
        }
        if (parseData.isAllStopWord()) {
            reasons.add("all StopWord.");
            multiModalSearchEnable = false;
        }
        if (parseData.hasCategoryMatch() && !DefaultSettings.DEFAULT_OPTIONS.mmFestivalAccess) {
            reasons.add("hasFestival.");
            multiModalSearchEnable = false;
        }
        // Counts only segments with exactly one term type list whose flattened types match
        // TermPredicate(17). Multi-term segments never set the flag.
        boolean hasAlbum = false;
        if (segments != null && !segments.isEmpty()) {
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                ArrayList entityTypes = segment.termEntityTypes;
                if (entityTypes != null && !entityTypes.isEmpty()) {
                    Collection collection = (List) segment.termEntityTypes.stream().flatMap(new CollectionFactory(5)).collect(Collectors.toList());
                    if (segment.termEntityTypes.size() == 1 && collection.stream().anyMatch(new TermPredicate(17))) {
                        hasAlbum = true;
                        break;
                    }
                }
            }
        }
        if (hasAlbum && !DefaultSettings.DEFAULT_OPTIONS.mmAlbumAccess) {
            reasons.add("has Album.");
            multiModalSearchEnable = false;
        }
        // Tested on every completion entry with LikeEscape.isSupportedFlag, including the
        // screenshot entry added earlier in this method.
        boolean isVirtualAlbum = false;
        if (!completeQueries.isEmpty()) {
            for (Object completeQuery : completeQueries) {
                if (LikeEscape.isSupportedFlag(((QueryCompletionEntry2) completeQuery).entityType)) {
                    isVirtualAlbum = true;
                    break;
                }
            }
        }
        if (isVirtualAlbum && !DefaultSettings.DEFAULT_OPTIONS.mmVirtualAlbumAccess) {
            reasons.add("is VirtualAlbum.");
            multiModalSearchEnable = false;
        }
        // Needs a non-empty entity type list and a dictionary with scene type 6. Unlike the other
        // soft checks, there is no config switch that allows it.
        boolean hasVideoType = false;
        if (segments != null && !segments.isEmpty()) {
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                ArrayList entityTypes = segment.termEntityTypes;
                if (entityTypes != null && !entityTypes.isEmpty() && segment.dictionary != null && segment.dictionary.hasSceneType(6)) {
                    hasVideoType = true;
                    break;
                }
            }
        }
        if (hasVideoType) {
            reasons.add("has VideoType.");
            multiModalSearchEnable = false;
        }
        if (parseData.isSingleLabel() && !DefaultSettings.DEFAULT_OPTIONS.mmSingleKeywordAccess) {
            reasons.add("is SingleLabel.");
            multiModalSearchEnable = false;
        }
        // Joins the reasons with ", ". For example, ["query: x", "query is Empty."] becomes
        // "query: x, query is Empty.".
        Iterator<String> reasonIterator = reasons.iterator();
        if (!reasonIterator.hasNext()) {
            throw new UnsupportedOperationException("Empty collection can't be reduced.");
        }
        String joinedReasons = reasonIterator.next();
        while (reasonIterator.hasNext()) {
            joinedReasons = joinedReasons + ", " + reasonIterator.next();
        }
        Logger.logDebug("AccessManager",
                "[isMultiModalSearchEnable] " + multiModalSearchEnable + ", query: " + parseData.rawQuery + ", " + joinedReasons + ", " + Logger.elapsedCostTime(startTime));
        SearchUtils.getLazyValue();
        // A disabled multimodal path is logged as FAILED but with SearchError.NONE.
        StepStatus multiModalStatus = multiModalSearchEnable ? StepStatus.SUCCESS : StepStatus.FAILED;
        System.currentTimeMillis();
        SearchLogger.log(SearchStep.ANALYZE_MULTIMODAL, multiModalStatus, SearchError.NONE, joinedReasons);

        // OCR semantic search access
        AndesSearchConfig options = DefaultSettings.DEFAULT_OPTIONS;
        // Each failing check below replaces ocrMessage rather than appending to it, so the log
        // shows only the last reason found.
        String ocrMessage;
        boolean ocrSemanticSearchEnable;
        if (!options.isOcrSemanticSearchEnabled) {
            ocrMessage = ", isOcrSemanticSearchEnabled == false.";
            ocrSemanticSearchEnable = false;
        } else {
            ocrMessage = "";
            ocrSemanticSearchEnable = true;
        }
        int ocrMaxLength = options.maxTermsCount;
        // The query must have between 5 and maxTermsCount characters, inclusive. For example, with
        // a maximum of 10, a 4-character or 11-character query disables OCR semantic search, as
        // does an empty one.
        if (TextUtils.isEmpty(parseData.rawQuery) || (parseData.rawQuery.length() < 5 || parseData.rawQuery.length() > ocrMaxLength)) {
            ocrMessage = "query length out of [5, " + ocrMaxLength + "]";
            ocrSemanticSearchEnable = false;
        }
        // Checked only outside export mode. It uses allMatch per segment, so one segment whose
        // terms all match TermPredicate(19) is enough to disable the path.
        if (!DefaultSettings.DEFAULT_OPTIONS.isExport) {
            boolean englishDigitOrPuncOnly = false;
            if (segments != null && !segments.isEmpty()) {
                for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                    List terms = segment.terms;
                    if (terms != null && !terms.isEmpty() && segment.terms.stream().allMatch(new TermPredicate(19))) {
                        englishDigitOrPuncOnly = true;
                        break;
                    }
                }
            }
            if (englishDigitOrPuncOnly) {
                ocrMessage = ", isEnglishDigitOrPuncOnly.";
                ocrSemanticSearchEnable = false;
            }
        }
        // For the first segment whose flattened types match TermPredicate(20), every term's type
        // list must hit mask 15 or one of two values. If all do, the query counts as date-only; a
        // single failing term sends the scan to the next segment.
        boolean dateOnly = false;
        if (segments != null && !segments.isEmpty()) {
            dateCheck:
            for (SegmentData segment : (ArrayList<SegmentData>) segments) {
                ArrayList entityTypes = segment.termEntityTypes;
                if (entityTypes != null && !entityTypes.isEmpty()
                        && ((List) segment.termEntityTypes.stream().flatMap(new CollectionFactory(5))
                        .collect(Collectors.toList())).stream().anyMatch(new TermPredicate(20))) {
                    for (List types : (ArrayList<List<Integer>>) segment.termEntityTypes) {
                        if (!(SegmentData.containsBitFlag(types, 15) || SegmentData.containsValue(types, 524288)
                                || SegmentData.containsValue(types, 589824))) {
                            continue dateCheck;
                        }
                    }
                    dateOnly = true;
                    break;
                }
            }
        }
        if (dateOnly) {
            ocrMessage = ", isDateOnly.";
            ocrSemanticSearchEnable = false;
        }
        String ocrLog = "[isOcrSemanticSearchEnable] " + ocrSemanticSearchEnable + ", query: " + parseData.rawQuery + ocrMessage;
        Logger.logDebug("AccessManager", ocrLog);
        SearchUtils.getLazyValue();
        SearchLogger.log(SearchStep.ANALYZE_DMP, StepStatus.SUCCESS, SearchError.NONE, ocrLog);
        // The caption decision is delegated entirely and has no reason logging in this method.
        boolean captionSearchEnable = SearchUtilsKt.checkCaptionSearchEnabled(parseData);
        Logger.logInfo("QueryAnalyzer",
                "[analyze] sqliteSearchEnable: " + sqliteSearchEnable + ", dmpSearchEnable: " + dmpSearchEnable + ", multiModalSearchEnable: " + multiModalSearchEnable
                        + ", ocrSemanticSearchEnable: " + ocrSemanticSearchEnable + ", captionSearchEnable: " + captionSearchEnable);
        // Fails with ClassCastException on a kind-1 or lookup-form instance, since those hold a
        // SearchQueryBuilder or an int array here.
        SqliteRequestBuilder sqliteRequestBuilder = (SqliteRequestBuilder) this.sqlBuilder;

        // When DMP is on, no SQLite primary requests are built, even if SQLite is also enabled.
        if (dmpSearchEnable) {
            long buildStart = System.currentTimeMillis();
            System.currentTimeMillis();
            ArrayList dmpRequests = new ArrayList<>();
            // An entry with an empty entity value or completed query only produces a warning. A
            // built request with neither a search expression nor filters is dropped without a log.
            for (int index = 0; index < completeQueries.size(); index++) {
                QueryCompletionEntry2 entry = (QueryCompletionEntry2) completeQueries.get(index);
                if (!TextUtils.isEmpty(entry.entityValue)) {
                    String completedQuery = entry.completedQuery;
                    if (!TextUtils.isEmpty(completedQuery)) {
                        String entityValue = entry.entityValue;
                        DmpRetrievalRequest request = IndexRequestBuilder.buildSingleRequest(entry.entityType, entry.rawQuery, entityValue, completedQuery);
                        if (request.searchExpr == null && request.filters.isEmpty()) {
                            continue;
                        }
                        dmpRequests.add(request);
                        continue;
                    }
                }
                Logger.logWarn("IndexRequestBuilder",
                        "[buildRequest] completionEntry.mEntityValue == null || completionEntry.mCompletedQuery == null");
            }
            String completionLog = "[buildDmpRequest] by completeQueries, completionRequests: " + dmpRequests.size();
            Logger.logDebug("IndexRequestBuilder", completionLog);
            SearchUtils.getLazyValue();
            SearchLogger.log(SearchStep.REQUEST_DMP_BUILD, StepStatus.SUCCESS, SearchError.NONE, completionLog);
            ArrayList segmentRequests = new ArrayList<>();
            // When parseData reports a single segment match, no segment-based requests are built
            // at all, because the completion requests already cover the query.
            if (parseData.isSingleSegmentMatch()) {
                Logger.logDebug("IndexRequestBuilder", "[buildMultiWordSqlRequest] segment and Completion are repeated");
            } else {
                for (int index = 0; index < parseData.segments.size(); index++) {
                    SegmentData segment = (SegmentData) parseData.segments.get(index);
                    // A segment with exactly one NER entity is skipped whenever completion entries
                    // exist. With no completion entries, the same segment is built normally.
                    if (segment.nerEntities.size() == 1 && !completeQueries.isEmpty()) {
                        Logger.logDebug("IndexRequestBuilder",
                                "[buildDmpRequest] termsCount == 1 && mCompleteQueries.isNotEmpty()");
                    } else {
                        // The ratio is abnormalCount divided by termCount, and zero terms gives
                        // 1.0. For example, 1 abnormal term out of 4 gives 0.25, which passes a
                        // threshold of 0.5. The test is !(ratio > threshold), so a ratio equal to
                        // the threshold passes. Any sensitive term blocks the segment.
                        int termCount = segment.termCount();
                        float ambiguityRatio;
                        if (termCount == 0) {
                            ambiguityRatio = 1.0F;
                        } else {
                            ambiguityRatio = (float) segment.abnormalCount / termCount;
                        }
                        float ambiguityThreshold = DefaultSettings.DEFAULT_OPTIONS.mkSemanticAmbiguityThreshold;
                        Logger.logDebug("IndexRequestBuilder",
                                "[buildDmpRequest] sensitiveCount: " + segment.sensitiveCount + ", abnormalCount: " + segment.abnormalCount
                                        + ", termsCount: " + termCount + ", semanticAmbiguityRatio: " + ambiguityRatio
                                        + ", semanticAmbiguityThreshold: " + ambiguityThreshold);
                        if (segment.sensitiveCount <= 0 && !(ambiguityRatio > ambiguityThreshold)) {
                            ArrayList filters = new ArrayList<>();
                            int requestType;
                            String searchQuery;
                            // A single NER entity supplies the request's type and query. Otherwise
                            // the whole raw query is used with type 16384.
                            if (segment.nerEntities.size() == 1) {
                                requestType = ((NerEntity) segment.nerEntities.get(0)).entityType;
                                searchQuery = ((NerEntity) segment.nerEntities.get(0)).entityValue;
                            } else {
                                searchQuery = parseData.rawQuery;
                                requestType = 16384;
                            }
                            // The first non-empty entity expression replaces the initial empty
                            // builder, and later ones are ANDed onto it. Filters are collected
                            // from every entity, even when its expression is empty. For example,
                            // entities a, (empty expression with filter f), c give the expression
                            // a AND c with filters [f].
                            int queryCount = 0;
                            SearchQueryBuilder segmentQuery = new SearchQueryBuilder(2, false);
                            for (int termIndex = 0; termIndex < segment.nerEntities.size(); termIndex++) {
                                NerEntity termEntry = (NerEntity) segment.nerEntities.get(termIndex);
                                SearchQueryBuilder termQuery = IndexRequestBuilder.buildSearchExpr(termEntry);
                                CommonBriefFilter filter = IndexRequestBuilder.buildFilter(termEntry);
                                if (filter != null) {
                                    filters.add(filter);
                                }
                                if (!termQuery.tokens.isEmpty()) {
                                    if (queryCount == 0) {
                                        segmentQuery = termQuery;
                                    } else {
                                        segmentQuery.addExpr(termQuery.build(), BooleanOperator.AND);
                                    }
                                    queryCount++;
                                }
                            }
                            // A request is created only if there is an expression or at least one
                            // filter. An entity list that yields neither adds nothing.
                            if (!segmentQuery.tokens.isEmpty() || !filters.isEmpty()) {
                                DmpRetrievalRequest request = new DmpRetrievalRequest();
                                ArrayList requestFilters = request.filters;
                                request.rawQuery = parseData.rawQuery;
                                request.requestQuery = searchQuery;
                                request.completedQuery = segment.originalText;
                                request.entityType = requestType;
                                if (!segmentQuery.tokens.isEmpty()) {
                                    request.searchExpr = segmentQuery.build();
                                }
                                if (!filters.isEmpty()) {
                                    // Clearing first makes the request's filters exactly the
                                    // collected ones, whatever the new request started with.
                                    requestFilters.clear();
                                    requestFilters.addAll(filters);
                                }
                                segmentRequests.add(request);
                            }
                        }
                    }
                }
            }
            String segmentLog = "[buildDmpRequest] by segmentData, multiSegmentRequests: " + segmentRequests;
            Logger.logDebug("IndexRequestBuilder", segmentLog);
            SearchUtils.getLazyValue();
            System.currentTimeMillis();
            SearchLogger.log(SearchStep.REQUEST_DMP_BUILD, StepStatus.SUCCESS, SearchError.NONE, segmentLog);
            // The order is fixed: completion requests first, then segment requests.
            dmpRequests.addAll(segmentRequests);
            ((SearchQueryBuilder) result.indexBuilder).tokens.addAll(dmpRequests);
            Logger.logDebug("QueryAnalyzer",
                    "[analyze][buildDmpRequest] " + Logger.elapsedCostTime(buildStart) + ", requests.size: " + dmpRequests.size());
        } else if (sqliteSearchEnable) {
            long buildStart = System.currentTimeMillis();
            List sqliteRequests = sqliteRequestBuilder.buildSqliteRequests(parseData);
            ((SearchQueryBuilder) sqlRequests).tokens.addAll(sqliteRequests);
            Logger.logDebug("QueryAnalyzer",
                    "[analyze][buildSqlRequest] " + Logger.elapsedCostTime(buildStart) + ", requests.size: "
                            + sqliteRequests.size());
        }

        // Runs even when DMP was the primary path, as long as SQLite is enabled. Its requests are
        // appended after any SQLite primary requests.
        if (searchType == -1 && sqliteSearchEnable) {
            long buildStart = System.currentTimeMillis();
            // If the observer's source is null, each supported completion entry only produces a
            // warning and contributes no virtual-album requests.
            app.search5.SearchUtils observer = (app.search5.SearchUtils) cacheData;
            SqliteRequest ocrRequest = SqliteRequestBuilder.buildOcrRequest(parseData);
            SqliteRequest fileNameRequest = SqliteRequestBuilder.buildFileNameRequest(parseData);
            ArrayList virtualAlbumRequests = new ArrayList<>();
            // Each supported completion entry is looked up by its completed query. Each supported
            // entity found yields one request: its SQL comes from that entity's type and value,
            // but its entityType and rawQuery come from the completion entry.
            for (QueryCompletionEntry2 entry : (ArrayList<QueryCompletionEntry2>) completeQueries) {
                if (LikeEscape.isSupportedFlag(entry.entityType)) {
                    if (observer.source == null) {
                        Logger.logWarn("SqliteRequestBuilder", "[buildVirtualRequest] failed: keywordCache == null.");
                    } else {
                        String completedQuery = entry.completedQuery;
                        for (PrivateData entity : (ArrayList<PrivateData>) EntityMatcher.getEntitiesByKeyword(completedQuery)) {
                            if (LikeEscape.isSupportedFlag(entity.entityType)) {
                                SqliteRequest request = new SqliteRequest();
                                request.requestQuery = completedQuery;
                                int entityType = entry.entityType;
                                request.entityType = entityType;
                                request.rawQuery = entry.rawQuery;
                                request.completedQuery = completedQuery;
                                request.querySql = SqliteRequest.buildSqlByEntity(entity.entityType, entity.value);
                                // The mode is 1 when the entry matches the query and 2 otherwise.
                                // Entity type 64 always gets mode 0.
                                int matchMode = entry.matchesQuery() ? 1 : 2;
                                if (entityType == 64) {
                                    matchMode = 0;
                                }
                                request.queryMode = matchMode;
                                Logger.logDebug("SqliteRequestBuilder",
                                        "[buildVirtualAlbumSqliteRequest] " + EntityUtil.entityTypeToString(entityType) + ", SQL:" + request.querySql);
                                virtualAlbumRequests.add(request);
                            }
                        }
                    }
                }
            }
            ArrayList specialLabelRequests = SqliteRequestBuilder.buildSpecialLabelRequest(parseData);
            String rawQuery = parseData.rawQuery;
            ArrayList recentlyRequests = SqliteRequestBuilder.buildRecentlyRequest(rawQuery);
            Logger.logDebug("SqliteRequestBuilder", "[buildCommSqliteRequest] ocrRequest: " + ocrRequest);
            Logger.logDebug("SqliteRequestBuilder", "[buildCommSqliteRequest] fileNameRequest: " + fileNameRequest);
            Logger.logDebug("SqliteRequestBuilder", "[buildCommSqliteRequest] virtualAlbumRequests: " + virtualAlbumRequests);
            Logger.logDebug("SqliteRequestBuilder", "[buildCommSqliteRequest] specialLabelRequests: " + specialLabelRequests);
            Logger.logDebug("SqliteRequestBuilder", "[buildCommSqliteRequest] recentlyRequest: " + recentlyRequests);
            // The list order is fixed: OCR, file name, virtual album, special label, recently.
            ArrayList commSqliteRequests = new ArrayList<>();
            commSqliteRequests.add(ocrRequest);
            commSqliteRequests.add(fileNameRequest);
            commSqliteRequests.addAll(virtualAlbumRequests);
            commSqliteRequests.addAll(specialLabelRequests);
            commSqliteRequests.addAll(recentlyRequests);
            Logger.logDebug("SqliteRequestBuilder", "[buildCommSqliteRequest] commSqliteRequests: " + commSqliteRequests);
            SearchUtils.getLazyValue();
            String commLog = "[buildCommSqliteRequest] commSqliteRequests: " + commSqliteRequests;
            SearchLogger.log(SearchStep.REQUEST_SQL_BUILD, StepStatus.SUCCESS, SearchError.NONE, commLog);
            ((SearchQueryBuilder) sqlRequests).tokens.addAll(commSqliteRequests);
            Logger.logDebug("QueryAnalyzer",
                    "[analyze][buildCommSqlRequest] " + Logger.elapsedCostTime(buildStart) + ", requests.size: "
                            + commSqliteRequests.size());
        }

        // Always adds one request built from getMMSearchQuery. A second, TF-IDF-based request is
        // added only when the first segment yields a non-empty keyword string.
        if (searchType == -1 && multiModalSearchEnable) {
            long buildStart = System.currentTimeMillis();
            ArrayList multiModalRequests = new ArrayList<>();
            String rawQuery = parseData.rawQuery;
            // A null raw query is counted as an empty string, so the count cannot throw here.
            int length = EntityUtil.countTokens(rawQuery == null ? "" : rawQuery);
            boolean shouldAppendSuffix = true;
            String lastTerm = "";
            if (segments != null && !segments.isEmpty()) {
                int size = parseData.segments.size();
                // Walks the segments from last to first and takes the last term of the latest
                // segment whose last term is non-empty. An empty last term moves the search to the
                // previous segment.
                for (int index = size - 1; -1 < index; index--) {
                    SegmentData segment = (SegmentData) parseData.segments.get(index);
                    Collection terms = segment.terms;
                    if (terms != null && !terms.isEmpty()) {
                        List termList = segment.terms;
                        if (termList.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        String candidate = (String) termList.get(CollectionsKt.getLastIndex(termList));
                        if (candidate.length() > 0) {
                            lastTerm = candidate;
                            break;
                        }
                    }
                }
            }
            // The fixed suffix is appended only when the token count is at most 3 and the last
            // term is neither of the two fixed terms. For example, 2 tokens ending in another word
            // get the suffix, while 4 tokens never do.
            if (length > 3 || lastTerm.equals("\u7167\u7247") || lastTerm.equals("\u56fe\u7247")) {
                shouldAppendSuffix = false;
            }
            String searchQuery;
            if (shouldAppendSuffix) {
                searchQuery = StringOps.concatTwo(parseData.getMMSearchQuery(), "\u7684\u56fe\u7247");
            } else {
                searchQuery = parseData.getMMSearchQuery();
            }
            Logger.logDebug("MultiModalRequestBuilder",
                    "[genMultimodalRequest] queryLength: " + length + ", lastTerm: " + lastTerm + ", shouldAppendSuffix: " + shouldAppendSuffix);
            MultiModalRequest request = new MultiModalRequest();
            request.rawQuery = parseData.rawQuery;
            request.requestQuery = searchQuery;
            request.completedQuery = parseData.rawQuery;
            request.query = parseData;
            request.entityType = 786432;
            multiModalRequests.add(request);
            String tfidfQuery;
            // Only the first segment's TF-IDF words are used, mapped with CollectionFactory(12)
            // and joined with SeparatorJoiner(0). Missing TF-IDF data or an empty word list gives
            // null. No segments gives an empty string.
            if (segments != null && !segments.isEmpty()) {
                SegmentData firstSegment = (SegmentData) parseData.segments.get(0);
                TfidfData tfidfData = firstSegment.tdfData;
                if (tfidfData == null) {
                    Logger.logWarn("SegmentData",
                            "[getTfidfMMSearchQuery] mTFIDFData == null. rawQuery: " + firstSegment.originalText
                                    + ", tfidfMMSearchQuery: null");
                    tfidfQuery = null;
                } else {
                    ArrayList keywords = tfidfData.getSegWords();
                    if (keywords != null && !keywords.isEmpty()) {
                        tfidfQuery = (String) keywords.stream().map(new CollectionFactory(12)).reduce(new SeparatorJoiner(0)).orElse("");
                    } else {
                        tfidfQuery = null;
                    }
                    Logger.logDebug("SegmentData",
                            "[getTfidfMMSearchQuery] rawQuery: " + firstSegment.originalText + ", tfidfMMSearchQuery: " + tfidfQuery);
                }
            } else {
                Logger.logDebug("QueryParseData", "[getTfidfMMSearchQuery] mSegments == null || mSegments.isEmpty().");
                tfidfQuery = "";
            }
            // An empty string is converted to null here, so both the no-segment case and an empty
            // join skip the second request.
            if (tfidfQuery != null) {
                if (tfidfQuery.length() <= 0) {
                    tfidfQuery = null;
                }
                if (tfidfQuery != null) {
                    MultiModalRequest tfidfRequest = new MultiModalRequest();
                    String query = parseData.rawQuery;
                    tfidfRequest.rawQuery = query;
                    tfidfRequest.requestQuery = tfidfQuery;
                    tfidfRequest.completedQuery = query;
                    tfidfRequest.query = parseData;
                    tfidfRequest.entityType = 786432;
                    multiModalRequests.add(tfidfRequest);
                }
            }
            Logger.logDebug("MultiModalRequestBuilder", "[buildRequest] multiModalRequests: " + multiModalRequests);
            SearchUtils.getLazyValue();
            String multiModalLog = "[buildRequest] multiModalRequests: " + multiModalRequests;
            SearchLogger.log(SearchStep.REQUEST_MULTIMODAL_BUILD, StepStatus.SUCCESS, SearchError.NONE, multiModalLog);
            ((SearchQueryBuilder) result.multiModalBuilder).tokens.addAll(multiModalRequests);
            Logger.logDebug("QueryAnalyzer",
                    "[analyze][buildMultiModalRequest] " + Logger.elapsedCostTime(buildStart) + ", requests.size: "
                            + multiModalRequests.size());
        }

        // Builds exactly one request, with the raw query used as the raw, request and completed
        // query.
        if (searchType == -1 && ocrSemanticSearchEnable) {
            long buildStart = System.currentTimeMillis();
            String rawQuery = parseData.rawQuery;
            BaseRetrievalRequest request = new OcrSemanticRequest();
            request.rawQuery = rawQuery;
            request.requestQuery = rawQuery;
            request.completedQuery = rawQuery;
            request.entityType = 983040;
            List ocrSemanticRequests = CollectionsKt.listOf(request);
            Logger.logDebug("OcrSemanticRequestBuilder", "[buildRequest] ocrSemanticRequests: " + ocrSemanticRequests);
            SearchUtils.getLazyValue();
            String ocrSemanticLog = "[buildRequest] ocrSemanticRequests: " + ocrSemanticRequests;
            SearchLogger.log(SearchStep.REQUEST_OCR_SEMANTIC_BUILD, StepStatus.SUCCESS, SearchError.NONE, ocrSemanticLog);
            ((SearchQueryBuilder) result.ocrSemanticBuilder).tokens.addAll(ocrSemanticRequests);
            Logger.logDebug("QueryAnalyzer",
                    "[analyze][buildOcrSemanticRequest] " + Logger.elapsedCostTime(buildStart) + ", requests.size: "
                            + ocrSemanticRequests.size());
        }

        if (searchType == -1 && captionSearchEnable) {
            long buildStart = System.currentTimeMillis();
            // Uses this instance's caption builder, so like the SQLite cast it requires the
            // observer-built form.
            List captionRequests = ((CaptionRequestBuilder) captionBuilder).buildRequests(parseData);
            ((SearchQueryBuilder) result.captionBuilder).tokens.addAll(captionRequests);
            Logger.logDebug("QueryAnalyzer",
                    "[analyze][buildCaptionRequest] " + Logger.elapsedCostTime(buildStart) + ", requests.size: "
                            + captionRequests.size());
        }
        // Every field of the returned instance is a SearchQueryBuilder. Paths that were disabled,
        // or whose searchType gate was not met, leave their tokens list empty.
        return result;
    }

    /**
     * Explicit identifiers are checked first, in order, then membership in the sqlBuilder,
     * ocrSemanticBuilder and captionBuilder arrays, and finally one more explicit identifier. An
     * unmatched identifier returns null. The array casts need the lookup-form instance, so on
     * other forms only the earlier explicit checks can succeed.
     */
    public ColorStateList getColorStateList(Context context, int n) {
        if (n == 2131165204) {
            return SearchUtilsKt.getColorStateList(context, 2131034133);
        }
        if (n == 2131165250) {
            return SearchUtilsKt.getColorStateList(context, 2131034136);
        }
        // Builds three states: disabled, checked and default. When the theme list is stateful,
        // disabled and default come from that list itself, with 0 as the fallback for the disabled
        // lookup. Otherwise disabled uses the theme's disabled variant. Checked uses the same
        // theme colour in both branches.
        if (n == 2131165249) {
            int[][] nArray = new int[3][];
            int[] nArray2 = new int[3];
            ColorStateList colorStateList = ThemeUtils.getThemeAttrColorStateList(context, 2130903166);
            if (colorStateList != null && colorStateList.isStateful()) {
                nArray[0] = new int[]{-android.R.attr.state_enabled};
                nArray2[0] = colorStateList.getColorForState(nArray[0], 0);
                nArray[1] = new int[]{android.R.attr.state_checked};
                nArray2[1] = ThemeUtils.getThemeAttrColor(context, 2130903160);
                nArray[2] = new int[0];
                nArray2[2] = colorStateList.getDefaultColor();
            } else {
                nArray[0] = new int[]{-android.R.attr.state_enabled};
                nArray2[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130903166);
                nArray[1] = new int[]{android.R.attr.state_checked};
                nArray2[1] = ThemeUtils.getThemeAttrColor(context, 2130903160);
                nArray[2] = new int[0];
                nArray2[2] = ThemeUtils.getThemeAttrColor(context, 2130903166);
            }
            return new ColorStateList(nArray, nArray2);
        }
        if (n == 2131165192) {
            return QueryAnalyzer.buildColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130903159));
        }
        if (n == 2131165186) {
            // With base colour 0, compositing over transparent leaves the theme colour unchanged,
            // so pressed and focused equal that theme colour.
            return QueryAnalyzer.buildColorStateList(context, 0);
        }
        if (n == 2131165191) {
            return QueryAnalyzer.buildColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130903157));
        }
        if (n == 2131165245 || n == 2131165246) {
            return SearchUtilsKt.getColorStateList(context, 2131034135);
        }
        // A value present in more than one array is resolved by whichever array is checked first:
        // sqlBuilder, then ocrSemanticBuilder, then captionBuilder.
        if (QueryAnalyzer.contains((int[]) this.sqlBuilder, n)) {
            return ThemeUtils.getThemeAttrColorStateList(context, 2130903162);
        }
        if (QueryAnalyzer.contains((int[]) this.ocrSemanticBuilder, n)) {
            return SearchUtilsKt.getColorStateList(context, 2131034132);
        }
        if (QueryAnalyzer.contains((int[]) this.captionBuilder, n)) {
            return SearchUtilsKt.getColorStateList(context, 2131034131);
        }
        if (n == 2131165242) {
            return SearchUtilsKt.getColorStateList(context, 2131034134);
        }
        // Callers must handle null, which is returned for any identifier that matches no explicit
        // check and no table.
        return null;
    }
}
