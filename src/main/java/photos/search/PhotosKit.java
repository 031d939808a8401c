/*
 * Sets up the photo search kit once per process. It stores the application context, wires a shared
 * SQLite ability, loads private entries and entity dictionaries, builds the search components,
 * parses condition rules from config lines into a shared map, and installs completion abilities.
 * init guards setupKit with a synchronized flag, so a second init only logs a warning. The steps
 * in setupKit must keep their order: SqlUtils.getContext() needs the stored context, the recall
 * engine needs cursorSource and the injected SQLite ability, and completion installation needs
 * queryParser.
 */
package photos.search;

import android.content.Context;

import app.ability.SearchAbilityWrapper;
import app.search4.QueryAnalyzer;
import app.classify.EntityDictLoader;
import app.classify.Logger;
import app.classify.SqliteRetrieval;
import app.search2.DispatchTask;
import app.search2.SearchUtils;
import app.completion.CompletionManager;
import app.rules.ConfigSource;
import app.search.TypedDelegate;
import search.dmp.ContextSearchAbility;
import app.entity.filter.EntityMatcher;
import app.entity.filter.QueryParser;
import gallery.cache.ConstantsHolder;
import gallery.cache.GalleryDataChangeReceiver;
import app.search.model.PrivateData;
import app.recall.DmpProxy;
import app.recall.MultiRecallEngine;
import app.recall.SearchProvider;
import app.search.retrieval.SeasonSearchAbility;
import app.rules.ConditionRule;
import app.rules.ConditionValues;
import app.sql.ConcurrentRegistry;
import app.sql.SqlUtils;
import sqlite.ability.ConfigLoader;
import app.search3.SearchError;
import app.search3.SearchLogger;
import app.search3.SearchStep;
import app.search3.StepStatus;

import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.db.AndesRoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PhotosKit {
    public static final PhotosKit INSTANCE;
    public final GalleryDataChangeReceiver state;
    /**
     * Holds every search component; setupKit fills its fields, and setSqliteRetrieval injects the
     * SQLite ability into four of them.
     */
    public final SearchProvider components;
    /**
     * Becomes true only after setupKit returns normally; if setupKit throws, it stays false and a
     * later init runs the whole setup again.
     */
    public final AtomicBoolean initialized;

    /**
     * Its executor field is cast to ExecutorService in setupKit to run the dispatch task.
     */
    public final CompletionManager completionManager;

    static {
        INSTANCE = PhotosKitHolder.INSTANCE;
    }

    public PhotosKit() {
        state = GalleryDataChangeReceiver.INSTANCE;
        components = new SearchProvider();
        initialized = new AtomicBoolean(false);
        completionManager = ConstantsHolder.DEFAULT_LIMITS;
    }

    /**
     * Because the method is synchronized, concurrent callers take turns, and only the first
     * successful one performs setup.
     */
    public final synchronized void init(Context context) {
        if (!initialized.get()) {
            setupKit(context);
            initialized.set(true);
            Logger.logInfo("AndesPhotosKit", "[init] success. KitPluginVersion :3.1.8, overseas");
        } else {
            Logger.logWarn("AndesPhotosKit", "[init] repeated init.");
        }
    }

    /**
     * Calling this directly bypasses init's once-only guard and repeats every step below.
     */
    public final void setupKit(Context context) {
        // A null context skips both assignments, so later steps rely on whatever context SqlUtils
        // and SearchUtils already hold.
        if (context != null) {
            synchronized (SqlUtils.class) {
                (SqlUtils.appContext = context.getApplicationContext()).getPackageName();
            }
            // The search-service client reads the context and the calling package from here.
            synchronized (SearchUtils.class) {
                SearchUtils.appContext = context.getApplicationContext();
                SearchUtils.cachedName = SearchUtils.appContext.getPackageName();
            }
        }
        // initTime spans the whole setup and is reported in the final "[initKit]" log.
        long initTime = System.currentTimeMillis();
        // Installed first so that settings, stateHolder and segmenter already hold the SQLite
        // ability when they are handed to MultiRecallEngine below.
        setSqliteRetrieval(new ConfigLoader());
        ContextSearchAbility contextSearchAbility = new ContextSearchAbility(context);

        ExecutorService executor = (ExecutorService) completionManager.executor;
        // The returned Future is not kept, so this task runs on the executor alongside the rest of
        // setup and nothing here waits for it.
        executor.submit(new DispatchTask(this, contextSearchAbility, 3));

        long receiverTime = System.currentTimeMillis();
        // The database is opened with the context stored above, before the private entries are
        // queried.
        AndesRoomDatabase.Companion.getInstance(SqlUtils.getContext()).open();
        final TypedDelegate typedDelegate = new TypedDelegate(SqlUtils.getContext(), 20);

        // The repository and this method share one CopyOnWriteArrayList: entries are appended to
        // list below and read back through repository.helper.
        app.search5.SearchUtils repository = new app.search5.SearchUtils();
        CopyOnWriteArrayList list = new CopyOnWriteArrayList<>();
        repository.helper = list;
        repository.holder = typedDelegate;

        long queryTime = System.currentTimeMillis();
        Object result;
        try {
            // Any throwable is captured as a Kotlin Result failure, so a read error degrades to an
            // empty entry list instead of aborting setup.
            result = ((app.search5.SearchUtils) typedDelegate.delegate).getAllPrivateEntries();
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // A normal return value passes through unchanged; only a Result.Failure yields a non-null
        // error.
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error != null) {
            Logger.logErrorWithThrowable("AndesPrivateRepository", "[getAll] fail", error);
            // On failure setup continues with no private entries, and the log below reports size
            // 0.
            result = EmptyList.INSTANCE;
        }
        List allData = (List) result;
        Logger.logDebug("AndesPrivateRepository",
                "[getAll] finish, " + Logger.elapsedCostTime(queryTime) + ", entries.size: " + allData.size());
        list.addAll(allData);

        // The copied private entries are combined with the loaded entity dictionary and registered
        // with EntityMatcher as one list.
        ArrayList copiedData = PrivateData.copyFromEntries((CopyOnWriteArrayList) repository.helper);
        copiedData.addAll(EntityDictLoader.loadEntityDict());
        
        EntityMatcher.registerEntities(copiedData, false);
        // One repository instance serves as cursor source, completion proxy and keyword observer,
        // so all three see the same entry list.
        components.cursorSource = repository;
        components.completionStore.proxy = repository;
        GalleryDataChangeReceiver config = components.config;
        config.keywordObserver = repository;
        config.receivers.add(components.settings);

        Logger.logInfo("AndesSearchProvider", "[initDataChangeReceiver] " + Logger.elapsedCostTime(receiverTime));

        long startInitSearchComp = System.currentTimeMillis();
        // queryParser and queryAnalyzer must be set here, because the completion step below reads
        // queryParser and throws if it is missing.
        DmpProxy dmpProxy = components.dictionary;
        components.queryParser = new QueryParser(dmpProxy);
        components.queryAnalyzer = new QueryAnalyzer(components.cursorSource);
        components.multiRecall = new MultiRecallEngine(
                components.settings,
                components.dictionary,
                components.completionStore,
                components.stateHolder,
                components.segmenter,
                components.cursorSource);

        Logger.logInfo("AndesSearchProvider", "[initSearchComponent] " + Logger.elapsedCostTime(startInitSearchComp));

        long dictLoadTime = System.currentTimeMillis();
        // Both correction files load into the same shared entityTypes map, and loaded is set only
        // after both calls return.
        HashMap entityTypes = EntityDictLoader.entityTypes;
        EntityDictLoader.loadTabDict("correction.txt", entityTypes);
        EntityDictLoader.loadTabDict("correction_en.txt", entityTypes);
        EntityDictLoader.loaded = true;

        // Stop-word files fill dictLabels and sensitive-word files fill dictNames. Only the
        // sensitive files pass a delimiter, a regex-escaped literal '|'; the stop-word files pass
        // null.
        HashSet dictLabels = EntityDictLoader.dictLabels;
        EntityDictLoader.loadSetDict("stop_words.txt", dictLabels, null);
        HashSet dictNames = EntityDictLoader.dictNames;
        EntityDictLoader.loadSetDict("sensitive.txt", dictNames, "\\|");
        EntityDictLoader.loadSetDict("stop_words_en.txt", dictLabels, null);
        EntityDictLoader.loadSetDict("sensitive_en.txt", dictNames, "\\|");

        // Each line: name;key=type-value,...;rule expression;flag
        Map<String, ConditionRule> conditions = Collections.synchronizedMap(new LinkedHashMap<>());
        // ConfigSource is a Kotlin Lazy, so the config lines are produced on first access here and
        // reused afterwards.
        List<String> lines = (List<String>) ((Lazy) ConfigSource.INSTANCE).getValue();
        
        for (String line : lines) {
             // Kotlin split with limit 0 keeps empty fields. A line with fewer than two fields
             // yields no rule and is logged as a wrong condition.
             List<String> parts = StringsKt.split(line, new String[]{";"}, false, 0);
             ConditionRule rule = null;
             if (parts.size() >= 2) {
                 String name = StringsKt.trim(parts.get(0)).toString();
                 String condStr = StringsKt.trim(parts.get(1)).toString();
                 String ruleStr = parts.size() > 2 ? StringsKt.trim(parts.get(2)).toString() : "";
                 // isAudioRequired is true only when the fourth field trims to exactly "1"; a
                 // missing field or any other value gives false.
                 boolean isAudioRequired = parts.size() > 3 ? Intrinsics.areEqual(StringsKt.trim(parts.get(3)).toString(), "1") : false;

                 // Each condition key maps to a (type, value) pair; for example
                 // "a=loc-home,b=obj-cat" gives a -> (loc, home) and b -> (obj, cat). Keys are not
                 // trimmed.
                 LinkedHashMap<String, Pair<String, String>> condMap = new LinkedHashMap<>();
                 for (String pair : (Iterable<String>) StringsKt.split(condStr, new String[]{","}, false, 0)) {
                     List<String> kv = StringsKt.split(pair, new String[]{"="}, false, 0);
                     // A pair without exactly one '=' discards the whole line; it is logged once
                     // the loop finds no rule.
                     if (kv.size() != 2) {
                         condMap = null;
                         break;
                     }
                     String key = kv.get(0);
                     List<String> range = StringsKt.split(kv.get(1), new String[]{"-"}, false, 0);
                     // A value with any other number of '-' separators, such as "t-1-2", also
                     // discards the line, and this path logs it here and again below.
                     if (range.size() != 2) {
                         Logger.logDebug("EntityParser", "wrong condition :".concat(line));
                         condMap = null;
                         break;
                     }
                     // LinkedHashMap order fixes the order of types and values later. A repeated
                     // key keeps its first position but takes the last pair.
                     condMap.put(key, new Pair<>(range.get(0), range.get(1)));
                 }

                 if (condMap != null) {
                     // '||' collapses to '|' and every space is removed, so "a || b & c" becomes
                     // "a|b&c".
                     String normalized = StringsKt.replace(StringsKt.replace(ruleStr, "||", "|", false), " ", "", false);

                     // Split by '|' outside of parentheses
                     List<String> nestedParts = new ArrayList<>();
                     StringBuilder buffer = new StringBuilder();
                     // The depth counter splits only on top-level '|'. For example "a&b|(c|d)"
                     // gives ["a&b", "(c|d)"], and a stray ')' never drives the depth below zero.
                     int parens = 0;

                     for (int i = 0; i < normalized.length(); i++) {
                         char c = normalized.charAt(i);
                         if (c == '(') {
                             parens++;
                             buffer.append(c);
                         } else if (c == ')') {
                             if (parens > 0) parens--;
                             buffer.append(c);
                         } else if (c == '|') {
                             if (parens == 0) {
                                 nestedParts.add(StringsKt.trim(buffer.toString()).toString());
                                 buffer = new StringBuilder();
                             } else {
                                 buffer.append(c);
                             }
                         } else {
                             buffer.append(c);
                         }
                     }
                     String last = StringsKt.trim(buffer.toString()).toString();
                     // An empty final segment, as from a trailing '|', is dropped, while an empty
                     // segment in the middle is kept as "".
                     if (last.length() > 0) {
                         nestedParts.add(last);
                     }

                     // followingBuff doubles as the failure flag: null means some term still held
                     // '|' or '&', and the line then yields no rule.
                     List<ConditionValues> followingBuff = new ArrayList<>();
                     if (!nestedParts.isEmpty()) {
                         List<List<String>> terms = new ArrayList<>();
                         for (String part : nestedParts) {
                             List<String> term = new ArrayList<>();
                             for (String token : (List<String>) StringsKt.split(part, new String[]{"&"}, false, 0)) {
                                 // After splitting on '&', a token can still contain '|' only if
                                 // it came from inside parentheses. So "(c|d)" rejects the whole
                                 // line.
                                 if (StringsKt.contains(token, "|", false) || StringsKt.contains(token, "&", false)) {
                                     followingBuff = null;
                                     break;
                                 }
                                 term.add(token);
                             }
                             if (followingBuff == null) {
                                 break;
                             }
                             terms.add(term);
                         }
                         if (followingBuff != null) {
                             for (List<String> term : terms) {
                                 ArrayList<Integer> types = new ArrayList<>();
                                 ArrayList<String> values = new ArrayList<>();
                                 // Each token is looked up as a condition key, and tokens that are
                                 // not keys are skipped, so a term can end up with empty lists.
                                 for (String key : term) {
                                     Pair<String, String> condition = condMap.get(key);
                                     if (condition != null) {
                                         String value = (String) condition.getSecond();
                                         if (value == null) {
                                             continue;
                                         }
                                         String type = (String) condition.getFirst();
                                         if (type == null) {
                                             type = "";
                                         }
                                         // Each matched key adds its type code and its value at
                                         // the same index, which keeps the two lists parallel.
                                         types.add(Integer.valueOf(EntityDictLoader.entityTypeCode(type)));
                                         values.add(value);
                                     }
                                 }
                                 followingBuff.add(new ConditionValues(types, values));
                             }
                         }
                     } else {
                         // With no rule expression, the line gets a single term holding every
                         // condition in key order. For example "n;a=loc-home,b=obj-cat" gives
                         // codes for loc and obj with values [home, cat].
                         ArrayList<Integer> types = new ArrayList<>(condMap.size());
                         for (Pair<String, String> condition : condMap.values()) {
                             types.add(Integer.valueOf(EntityDictLoader.entityTypeCode((String) condition.getFirst())));
                         }
                         ArrayList<String> values = new ArrayList<>(condMap.size());
                         for (Pair<String, String> condition : condMap.values()) {
                             values.add((String) condition.getSecond());
                         }
                         followingBuff.add(new ConditionValues(types, values));
                     }

                     // The rule's main ConditionValues always carries every condition in key
                     // order, separate from the per-term list built above.
                     if (followingBuff != null && !followingBuff.isEmpty()) {
                         ArrayList<Integer> types = new ArrayList<>(condMap.size());
                         for (Pair<String, String> condition : condMap.values()) {
                             types.add(Integer.valueOf(EntityDictLoader.entityTypeCode((String) condition.getFirst())));
                         }
                         ArrayList<String> values = new ArrayList<>(condMap.size());
                         for (Pair<String, String> condition : condMap.values()) {
                             values.add((String) condition.getSecond());
                         }
                         rule = new ConditionRule(name, new ConditionValues(types, values), followingBuff, isAudioRequired);
                     }
                 }
             }
             if (rule == null) {
                 Logger.logDebug("EntityParser", "wrong condition :".concat(line));
             } else {
                 // Rules are keyed by entityStr, so a later line producing the same key replaces
                 // the earlier rule.
                 conditions.put(rule.entityStr, rule);
             }
        }

        // Each setup installs a new map in SqlUtils.cache instead of merging into the previous
        // one.
        Map parsedConditions = Collections.synchronizedMap(new LinkedHashMap<>());
        SqlUtils.cache = parsedConditions;
        parsedConditions.putAll(conditions);
        
        Logger.logDebug("AndesSearchProvider", "[initDmpDict] " + Logger.elapsedCostTime(dictLoadTime));

        // These seven wrappers are installed in exactly this order, right after the season
        // ability.
        List<SearchAbilityWrapper> completionAbilities = List.of(
                new SearchAbilityWrapper(3),
                new SearchAbilityWrapper(4),
                new SearchAbilityWrapper(0),
                new SearchAbilityWrapper(6),
                new SearchAbilityWrapper(2),
                new SearchAbilityWrapper(5),
                new SearchAbilityWrapper(1));
        
        long setAbilitiesTime = System.currentTimeMillis();
        QueryParser queryParser = components.queryParser;
        // Mirrors a Kotlin lateinit check: a null queryParser throws
        // UninitializedPropertyAccessException.
        if (queryParser != null) {
            CompletionManager completion = queryParser.completion;
            // When completion is null or there are no abilities, the existing list is left
            // untouched.
            if (completion != null && !completionAbilities.isEmpty()) {
                CopyOnWriteArrayList<Object> abilities = (CopyOnWriteArrayList<Object>) completion.data;
                // Clearing first makes a repeated setup replace the abilities rather than append.
                // The final order is SeasonSearchAbility followed by the seven wrappers.
                abilities.clear();
                abilities.add(new SeasonSearchAbility());
                abilities.addAll(completionAbilities);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("queryParser");
        }
        Logger.logDebug("AndesPhotosKit", "[setCompletionAbilities] " + Logger.elapsedCostTime(setAbilitiesTime));
        
        Logger.logDebug("AndesPhotosKit", "[initKit] success, " + Logger.elapsedCostTime(initTime));
        SearchUtils.getLazyValue();
        // Success is recorded only when every step above returned normally, because an exception
        // skips this line.
        SearchLogger.log(SearchStep.INIT, StepStatus.SUCCESS, SearchError.NONE, "[initKit] success.");
    }

    /**
     * One instance is shared by four components and the global registry. Calling this again swaps
     * it everywhere and overwrites SqliteRetrieval.resultMap.
     */
    public final void setSqliteRetrieval(ISqliteAbility sqliteRetrieval) {
        long startTime = System.currentTimeMillis();
        components.completionStore.sqliteAbility = sqliteRetrieval;
        SqliteRetrieval.resultMap = sqliteRetrieval.getFieldInfoMap();
        components.settings.sqliteAbility = sqliteRetrieval;
        components.stateHolder.sqliteAbility = sqliteRetrieval;
        components.segmenter.sqliteAbility = sqliteRetrieval;
        // The ability is also registered under the ISqliteAbility class key, so registry lookups
        // by interface return this same instance.
        ConcurrentRegistry.DEFAULT.entries.put(ISqliteAbility.class, sqliteRetrieval);
        Logger.logDebug("AndesPhotosKit", "[setSqliteRetrieval] " + Logger.elapsedCostTime(startTime));
    }
}
