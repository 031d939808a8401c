/*
 * Static helpers for the search and SQL code. buildWhereClause turns field/value pairs into an
 * OR-joined SQL condition: it looks up each field's table and column through
 * SqliteRetrieval.getResult and normalizes the value by field code. buildMediaQuery builds a fixed
 * local_media query for a list of ids. createHandler and parseValue map enum ordinals to request
 * builders and to parsed values. The log helpers write through android.util.Log under tags from
 * Const.getLogTag, but each first checks the static logger and throws IllegalStateException when
 * it is null, so logger must be set before any of them runs; getContext likewise needs appContext.
 */
package app.sql;

import app.dict.loader.StringOps;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.dmp.sdk.common.Const;

import app.search.model.SqlPart;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.UnsafeLazyImpl;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import app.retrieval.CaptionRequestBuilder;
import app.retrieval.StubRequestBuilder;
import app.retrieval.NullRequestBuilder;
import app.retrieval.IndexRequestBuilder;
import app.retrieval.SqliteRequestBuilder;
import app.retrieval.RequestBuilder;
import app.retrieval.HandlerType;

import app.classify.EntityUtil;
import app.classify.Logger;
import app.classify.SqliteRetrieval;

import function.BiMapper;

import logapi.DmpLogger;
import errors.AnalyzeException;
import logimpl.DefaultDmpLogger;

import index.config.DataType;


public abstract class SqlUtils {
    /**
     * Returned by getContext, which throws while this is null, so it must be set before that call.
     */
    public static Context appContext;
    /**
     * logDebug, logError, logWarn and logInfo check this for null before they log; logDebug also
     * casts it to DefaultDmpLogger to read its level.
     */
    public static DmpLogger logger;
    public static final int LOG_LEVEL_NONE = 0;
    public static Context baseContext;
    public static Map cache;

    /**
     * Builds a where clause from field/value pairs. The condition of each field is joined with OR
     * and the whole is wrapped in parentheses; fields whose condition cannot be built are skipped.
     *
     * @param fieldAndValue field/value pairs
     * @return the where clause, or an empty string when no condition was built
     */
    public static String buildWhereClause(ArrayList fieldAndValue) {
        // fieldAndValue must hold only Pair items. The fields and values go into two lists
        // kept parallel, so value i belongs to field i.
        ArrayList fieldList = new ArrayList();
        ArrayList valueList = new ArrayList();
        Iterator itTmp = fieldAndValue.iterator();
        while (true) {
            if (!itTmp.hasNext()) {
                break;
            }
            Pair fieldAndValueTmp = (Pair) itTmp.next();
            fieldList.add(fieldAndValueTmp.getFirst());
            valueList.add(fieldAndValueTmp.getSecond());
        }
        // This loop walks the fields while index tracks the matching value, and result collects
        // the conditions built so far; a field that yields no condition leaves result unchanged.
        Iterator it = fieldList.iterator();
        String result = "";
        int index = 0;
        while (it.hasNext()) {
            int nextIndex = index + 1;
            // index goes negative only after an int overflow, that is, beyond Integer.MAX_VALUE
            // fields.
            if (index < 0) {
                // Throws; the following throw is never reached.
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // Each field must be a Number. Its int value selects both the table and column from
            // SqliteRetrieval and how the condition is built.
            int intValue = ((Number) it.next()).intValue();
            String value = (String) valueList.get(index);
            SqlPart sqlPart = SqliteRetrieval.getResult(intValue);
            String table = sqlPart.joinTableName;
            // Code 1 drops every 年 from the value and then takes the quoted-equality branch
            // further down, since no earlier branch matches 1.
            if (intValue == 1) {
                value = value.replace("年", "");
            } else if (intValue == 2) {
                value = value.replace("月", "");
                // Text not listed here, such as 12 or 3, is kept as it is, so 3 stays a single
                // digit.
                switch (value) {
                    case "十一":
                        value = "11";
                        break;
                    case "十二":
                        value = "12";
                        break;
                    case "一":
                        value = "01";
                        break;
                    case "七":
                        value = "07";
                        break;
                    case "三":
                        value = "03";
                        break;
                    case "九":
                        value = "09";
                        break;
                    case "二":
                        value = "02";
                        break;
                    case "五":
                        value = "05";
                        break;
                    case "八":
                        value = "08";
                        break;
                    case "六":
                        value = "06";
                        break;
                    case "十":
                        value = "10";
                        break;
                    case "四":
                        value = "04";
                        break;
                }
            } else if (intValue == 3) {
                // Code 3 drops 日; codes 2 and 3 are later matched with LIKE rather than equality.
                value = value.replace("日", "");
            }
            // sb gets one parenthesized condition; whereClause stays empty unless the block below
            // runs to its end.
            StringBuilder sb = new StringBuilder();
            String column = sqlPart.whereField;
            String whereClause = "";
            // Leaving this block early skips the field without a condition.
            buildClause:
            {
                // Code 5 needs exactly two comma-separated bounds, both numeric after trimming.
                // For 10,20 the condition keeps rows whose column lies between 10 and 20
                // inclusive, while 10,abc or 10,20,30 skips the field.
                if (intValue == 5) {
                    String[] range = TextUtils.split(value, ",");
                    if (range.length != 2) {
                        break buildClause;
                    }
                    String rangeStart = numericLiteral(range[0]);
                    String rangeEnd = numericLiteral(range[1]);
                    if (rangeStart == null || rangeEnd == null) {
                        break buildClause;
                    }
                    StringOps.appendFour(sb, "((", table, ".", column);
                    sb.append(" >= ");
                    StringOps.appendFour(sb, rangeStart, " AND ", table, ".");
                    sb.append(column);
                    sb.append(" <= ");
                    sb.append(rangeEnd);
                    sb.append("))");
                } else if (intValue == 2 || intValue == 3) {
                    // The value is matched as a suffix: there is a leading % but no trailing one,
                    // so 03 matches column text ending in 03. Doubling each double quote keeps the
                    // value inside the quoted literal.
                    StringOps.appendFour(sb, "(", table, ".", column);
                    sb.append(" LIKE \"%");
                    sb.append(value.replace("\"", "\"\""));
                    sb.append("\")");
                } else {
                    // Only codes 3145728 and 2097152 read this column list; each needs exactly two
                    // columns and otherwise skips the field.
                    List columns = sqlPart.whereFieldList;
                    if (intValue == 3145728) {
                        if (columns == null || columns.size() != 2) {
                            break buildClause;
                        }
                        sb.append("(");
                        Object typeColumn = columns.get(0);
                        // The first column is compared with the media type that
                        // EntityUtil.mimeTypeToMediaType gives for the value, written inside
                        // single quotes.
                        int typeCode = EntityUtil.mimeTypeToMediaType(value);
                        sb.append(table + "." + typeColumn + " = '" + typeCode + "'");
                        // When the value is live, the second column must also have bit 8388608
                        // set.
                        if (value.equals("live")) {
                            sb.append(" AND " + table + "." + columns.get(1) + "&8388608 > 0 ");
                        }
                        sb.append(")");
                    } else if (intValue == 2097152) {
                        if (columns == null || columns.size() != 2) {
                            break buildClause;
                        }
                        // Code 2097152 takes one or two comma-separated parts, each two numbers
                        // joined by x, such as 100x200 or 100x200,4000x3000. Kotlin's Regex.split
                        // with limit 0 keeps trailing empty strings, which the loop below trims.
                        List<String> parts = new Regex(",").split(value, 0);
                        boolean isEmpty = parts.isEmpty();
                        Collection emptyItems = EmptyList.INSTANCE;
                        // Trailing empty parts are dropped.
                        Collection partCollection = emptyItems;
                        if (!isEmpty) {
                            // Walking back from the end, the first non-empty part stops the loop,
                            // and nextIndex() + 1 is how many parts to keep; for [a, empty, empty]
                            // that is 1. If every part is empty, the collection stays empty.
                            ListIterator<String> listIterator = parts.listIterator(parts.size());
                            while (true) {
                                if (!listIterator.hasPrevious()) {
                                    break;
                                }
                                if (!(listIterator.previous().length() == 0)) {
                                    partCollection = CollectionsKt.take(parts, listIterator.nextIndex() + 1);
                                    break;
                                }
                            }
                        }
                        String[] partArray = (String[]) partCollection.toArray(new String[0]);
                        // Input with no non-empty part, or with more than two parts, skips the
                        // field; a leading empty part survives here and later fails the two-number
                        // check.
                        if (partArray.length == 0 || partArray.length > 2) {
                            break buildClause;
                        }
                        String lowerPart = partArray[0];
                        List<String> lowerList = new Regex("x").split(lowerPart, 0);
                        Collection lowerCollection = emptyItems;
                        if (!lowerList.isEmpty()) {
                            ListIterator<String> listIterator2 = lowerList.listIterator(lowerList.size());
                            while (true) {
                                if (!listIterator2.hasPrevious()) {
                                    break;
                                }
                                if (!(listIterator2.previous().length() == 0)) {
                                    lowerCollection = CollectionsKt.take(lowerList, listIterator2.nextIndex() + 1);
                                    break;
                                }
                            }
                        }
                        String[] lowerBounds = (String[]) lowerCollection.toArray(new String[0]);
                        // Numbers after the second in a part are ignored, so 1x2x3 uses 1 and 2.
                        if (lowerBounds.length < 2) {
                            break buildClause;
                        }
                        String lowerFirst = numericLiteral(lowerBounds[0]);
                        String lowerSecond = numericLiteral(lowerBounds[1]);
                        if (lowerFirst == null || lowerSecond == null) {
                            break buildClause;
                        }
                        // For a lower part AxB, MAX of the two columns must be at least A and MIN
                        // at least B. The pairing follows the written order, so 100x200 means MAX
                        // >= 100 AND MIN >= 200.
                        sb.append("( MAX (");
                        sb.append(table);
                        sb.append(".");
                        StringOps.appendFour(sb, (String) columns.get(0), ",", table, ".");
                        sb.append((String) columns.get(1));
                        sb.append(") >= ");
                        StringOps.appendFour(sb, lowerFirst, " AND  MIN (", table, ".");
                        StringOps.appendFour(sb, (String) columns.get(0), ",", table, ".");
                        sb.append((String) columns.get(1));
                        sb.append(") >= ");
                        sb.append(lowerSecond);
                        // A second part CxD adds strict upper bounds, MAX < C and MIN < D. So
                        // 100x200,4000x3000 keeps rows whose larger column is in [100, 4000) and
                        // whose smaller column is in [200, 3000).
                        if (partArray.length == 2) {
                            String upperPart = partArray[1];
                            List<String> upperList = new Regex("x").split(upperPart, 0);
                            Collection upperCollection = emptyItems;
                            if (!upperList.isEmpty()) {
                                ListIterator<String> listIterator3 = upperList.listIterator(upperList.size());
                                while (true) {
                                    if (!listIterator3.hasPrevious()) {
                                        break;
                                    }
                                    if (!(listIterator3.previous().length() == 0)) {
                                        upperCollection = CollectionsKt.take(upperList, listIterator3.nextIndex() + 1);
                                        break;
                                    }
                                }
                            }
                            String[] upperBounds = (String[]) upperCollection.toArray(new String[0]);
                            if (upperBounds.length < 2) {
                                break buildClause;
                            }
                            String upperFirst = numericLiteral(upperBounds[0]);
                            String upperSecond = numericLiteral(upperBounds[1]);
                            if (upperFirst == null || upperSecond == null) {
                                break buildClause;
                            }
                            sb.append(" AND  MAX (");
                            sb.append(table);
                            sb.append(".");
                            StringOps.appendFour(sb, (String) columns.get(0), ",", table, ".");
                            sb.append((String) columns.get(1));
                            sb.append(") < ");
                            StringOps.appendFour(sb, upperFirst, " AND  MIN (", table, ".");
                            StringOps.appendFour(sb, (String) columns.get(0), ",", table, ".");
                            sb.append((String) columns.get(1));
                            sb.append(") < ");
                            sb.append(upperSecond);
                        }
                        // Closes the parenthesis opened with ( MAX, after one or both groups of
                        // bounds.
                        sb.append(")");
                    } else if (intValue == 5 || intValue == 144 || intValue == 4096 || intValue == 8192) {
                        // These codes compare with = against the number as written and unquoted,
                        // once BigDecimal accepts it; a value such as abc skips the field.
                        String number = numericLiteral(value);
                        if (number == null) {
                            break buildClause;
                        }
                        StringOps.appendFour(sb, "(", table, ".", column);
                        sb.append(" = ");
                        sb.append(number);
                        sb.append(")");
                    } else {
                        // Every other code, including 1, compares the column with the value as a
                        // double-quoted string, with each double quote doubled.
                        StringOps.appendFour(sb, "(", table, ".", column);
                        sb.append(" = \"");
                        sb.append(value.replace("\"", "\"\""));
                        sb.append("\")");
                    }
                }
                Logger.logDebug("SqlGenerator", "[getWhereClauseFromOneField] whereClause: " + sb);
                whereClause = sb.toString();
                Intrinsics.checkNotNullExpressionValue(whereClause, "toString(...)");
            }
            // OR is added only when result already holds a condition, so skipped fields leave no
            // dangling OR; the conditions (A) and (B) become ((A) OR (B)).
            if (whereClause.length() > 0) {
                if (result.length() != 0) {
                    whereClause = " OR ".concat(whereClause);
                }
                result = result + whereClause;
            }
            index = nextIndex;
        }
        // When no condition was built, the result is the empty string rather than ().
        if (result.length() != 0) {
            return "(" + result + ")";
        }
        return result;
    }

    /**
     * Returns the trimmed text when BigDecimal parses it, else null. So " 12 " gives 12, and forms
     * such as -2.5 or 1e3 pass as written, while empty or blank text fails to parse and gives
     * null.
     */
    private static String numericLiteral(String s) {
        if (s == null) {
            return null;
        }
        String trimmed = s.trim();
        try {
            new BigDecimal(trimmed);
            return trimmed;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Throws NullPointerException with param2 as its message when param1 is null; otherwise does
     * nothing.
     */
    public static void requireNonNull(Object param1, String param2) {
        if (param1 == null) throw new NullPointerException(param2);
    }

    /**
     * Orders null before any non-null value. Two references to the same object, including two
     * nulls, are equal without a call to compareTo. So (null, 5) gives -1 and (5, null) gives 1.
     */
    public static int compareNullable(Comparable param1, Comparable param2) {
        if (param1 == param2) return 0;
        if (param1 == null) return -1;
        if (param2 == null) return 1;
        return param1.compareTo(param2);
    }

    /**
     * The builder is chosen by ordinal, so the order of HandlerType's constants decides which
     * builder each constant gets. An ordinal above 4 throws NoWhenBranchMatchedException, and a
     * null param1 throws NullPointerException.
     */
    public static final RequestBuilder createHandler(HandlerType param1) {
        switch (param1.ordinal()) {
            case 0:
                return new SqliteRequestBuilder();
            case 1:
                return new IndexRequestBuilder();
            case 2:
                return new StubRequestBuilder();
            case 3:
                return new CaptionRequestBuilder();
            case 4:
                return new NullRequestBuilder();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Logs at Log.d only when the logger's level is 3 or lower, and the logger must be a
     * DefaultDmpLogger or the cast throws ClassCastException. Arguments are formatted with
     * Locale.US only when some are given, so a msg without arguments is printed as is, even if it
     * holds %.
     */
    public static void logDebug(String funcName, String msg, Object... argv) {
        DmpLogger dmpLogger = logger;
        if (dmpLogger == null) {
            throw new IllegalStateException("Logger is not initialized");
        }

        int logLevel = ((DefaultDmpLogger) dmpLogger).level;

        if (logLevel <= 3) {
            String tag = Const.getLogTag(funcName);
            String printedMsg = argv.length != 0 ? String.format(Locale.US, msg, argv) : msg;
            Log.d(tag, printedMsg);
        }
    }

    /**
     * Returns null when either argument is null. Ordinals 0 to 3 use decode, which also reads hex
     * such as 0x1F and octal such as 010 (8). Ordinal 4 gives false for anything but true in any
     * case; 5 and 6 parse floating-point numbers; 7 and 8 return the string; 9 Base64-decodes it
     * to a byte array.
     */
    public static Serializable parseValue(DataType dataType, String s) throws AnalyzeException {
        if (dataType != null && s != null) {
            try {
                Byte b;
                switch (dataType.ordinal()) {
                    case 0:
                        b = Byte.decode(s);
                        break;
                    case 1:
                        return Short.decode(s);
                    case 2:
                        return Integer.decode(s);
                    case 3:
                        return Long.decode(s);
                    case 4:
                        return Boolean.valueOf(s);
                    case 5:
                        return Float.valueOf(s);
                    case 6:
                        return Double.valueOf(s);
                    case 7:
                    case 8:
                        return s;
                    case 9:
                        return Base64.getDecoder().decode(s);
                    default:
                        throw new AnalyzeException("invalid type:" + dataType);
                }
                return b;
            } catch (IllegalArgumentException e) {
                throw new AnalyzeException(e);
            }
        }
        return null;
    }

    /**
     * Appends the exception's stack trace on a new line and logs at warn level; because logWarn
     * gets no arguments, a % in the trace is not read as a format specifier.
     */
    static public void logWarning(String tag, String message, RuntimeException e) {
        String msg = message + '\n' + Log.getStackTraceString(e);
        logWarn(tag, msg);
    }

    /**
     * Logs at Log.e with the same steps as logWarn and logInfo: the logger must be set, and format
     * goes through String.format with Locale.US only when arguments are given.
     */
    static public void logError(String tag, String format, Object... argv) {
        if (logger == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        String formattedMsg;
        if (argv.length != 0) {
            formattedMsg = String.format(Locale.US, format, argv);
        }
        else {
            formattedMsg = format;
        }
        Log.e(Const.getLogTag(tag), formattedMsg);
    }

    /**
     * Logs at Log.w; a null logger makes it throw before anything is written.
     */
    static public void logWarn(String tag, String format, Object... argv) {
        if (logger == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        String formattedMsg;
        if (argv.length != 0) {
            formattedMsg = String.format(Locale.US, format, argv);
        }
        else {
            formattedMsg = format;
        }
        Log.w(Const.getLogTag(tag), formattedMsg);
    }

    /**
     * Works like logWarning but at error level; the combined text goes to logError with no
     * arguments, so it is printed unformatted.
     */
    public static void logException(String tag, String msg, Exception e) {
        String message = msg + "\n" + Log.getStackTraceString(e);
        logError(tag, message);
    }

    /**
     * Returns the empty string for an empty list, and a null list throws at isEmpty. Ids are
     * joined unquoted in their string form, so [3, 7] gives _id IN (3,7). Only rows with
     * is_trashed 0 and invalid 0 or 4 are selected.
     */
    static public final String buildMediaQuery(ArrayList arrayList) {
        if (arrayList.isEmpty()) arrayList = null;
        if (arrayList != null) {
            // A limit of -1 means the list is never cut short, so the ... marker never appears.
            String ids = CollectionsKt.joinToString(arrayList, ",", "", "", -1, "...", null);
            // Read only; the value itself is not used.
            Map fieldMap = SqliteRetrieval.resultMap;
            String str = StringOps.concatThree(" SELECT local_media.media_id,local_media._id,local_media.media_type,local_media.datetaken FROM local_media WHERE _id IN (",
                    ids, ") AND (local_media.is_trashed = 0 ) AND (local_media.invalid IN (0,4))");
            if (str != null) {
                return str;
            }
        }
        return "";
    }

    /**
     * Synchronized on the SqlUtils class; throws IllegalStateException while appContext is null.
     */
    public static synchronized Context getContext() {
        Context context = appContext;
        if (context == null) {
            throw new IllegalStateException("Context not attached");
        }
        return context;
    }

    /**
     * Finds android.text.EmojiConsistency by reflection. Any throwable, a null result, or a set
     * holding an element that is not an int[] gives an empty set; otherwise the set from the call
     * is returned itself.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object invoke = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", null).invoke(null, null);
            if (invoke == null) {
                return Collections.emptySet();
            }
            // Every element is checked before the set is returned, so one bad element rejects the
            // whole set.
            for (Object obj : (Set) invoke) {
                if (!(obj instanceof int[])) {
                    return Collections.emptySet();
                }
            }
            return (Set) invoke;
        } catch (Throwable unused) {
            return Collections.emptySet();
        }
    }

    /**
     * Joins at most the first i elements with a comma and a space, so [a, b, c] with i = 2 gives
     * a, b, and with i = 5 gives all three. A negative i makes take throw
     * IllegalArgumentException, because the size is always greater than it.
     */
    public static String joinFrom(ArrayList list, int i) {
        List arrayList;
        if (list.size() > i) {
            arrayList = CollectionsKt.take(list, i);
        } else {
            arrayList = list;
        }
        return CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null);
    }

    /**
     * Logs at Log.i, with the same logger check and formatting rule as logWarn and logError.
     */
    static public void logInfo(String tag, String format, Object... argv) {
        if (logger == null) {
            throw new IllegalStateException("Logger is not initialized");
        }
        String formattedMsg;
        if (argv.length != 0) {
            formattedMsg = String.format(Locale.US, format, argv);
        }
        else {
            formattedMsg = format;
        }
        Log.i(Const.getLogTag(tag), formattedMsg);
    }

    /**
     * True for null, empty or whitespace-only text. trim removes only characters up to U+0020, so
     * other Unicode spaces count as content.
     */
    public static boolean isBlank(String s) {
        return s == null || TextUtils.isEmpty(s.trim());
    }

    public static Lazy createAccessor(LazyThreadSafetyMode accessorType, Function0 binder) {
        Lazy accessor;
        int ordinal = accessorType.ordinal();
        // Ordinal 0 (SYNCHRONIZED) wraps binder in a synchronized lazy. Ordinals 1 (PUBLICATION)
        // and 2 (NONE) keep binder as the initializer and start with value UNINITIALIZED_VALUE;
        // the real lazy classes set both fields in their constructors. Any other ordinal throws.
        if (ordinal == 0) {
            accessor = LazyKt.lazy(binder);
        } else {
            if (ordinal == 1) {
                accessor = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, binder);
            } else if (ordinal == 2) {
                accessor = new UnsafeLazyImpl(binder);
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
        return accessor;
    }

    /**
     * Wraps o in an immutable one-element list; o may be null, and add or set on the result throws
     * UnsupportedOperationException.
     */
    public static List singletonList2(Object o) {
        List singletonList = Collections.singletonList(o);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }

    /**
     * callback2 goes to create as the completion continuation; intercepted attaches the dispatcher
     * from its context, and resumeCancellableWith starts the new coroutine with Unit.
     */
    public static void invokeWithCallbacks(BiMapper biMapper, Continuation callback, Continuation callback2) {
        try {
            // biMapper must be a BaseContinuationImpl (a coroutine body). A failure goes to
            // callback2 and is then rethrown, so both the callback and the caller see it.
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(((BaseContinuationImpl) biMapper).create(callback, callback2)), Unit.INSTANCE);
        } catch (Throwable th) {
            callback2.resumeWith(ResultKt.createFailure(th));
            throw th;
        }
    }
}
