/*
 * Static helpers for query search: counting tokens, reweighting scores by entity type, picking a
 * digit word from a parsed query, finding an elbow value, ordering media entries by score,
 * deriving thresholds from the caption and multimodal engines, naming numeric type codes for logs,
 * and checking a query for city names. The methods do not call one another, except that
 * entityTypeToString builds on entityTypeName. No call order is required. The only shared state is
 * the static lists and the thresholds read from the engine instances. findLongestDigitWord and
 * getBetterCaptionThreshold also write debug logs through Logger.
 */
package app.classify;

import com.oplus.andes.search.kit.api.data.AndesMediaIdEntry;

import app.recall.CaptionEngineProxy;
import app.recall.MultiModalEngineProxy;

import app.search.model.QueryParseData;
import app.search.model.SegmentData;

import app.search.util.SearchUtils;

import app.sql.SqlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class EntityUtil {
    /**
     * The six names containsCityName searches for; the list is immutable and shared by every call.
     */
    public static final List cityNames = CollectionsKt.listOf(new String[]{"北京", "上海", "天津", "重庆", "香港", "澳门"});
    public static final List defaultIds = SqlUtils.singletonList2(90);

    static {
        // the resulting list is not kept
        CollectionsKt.listOf(new Integer[]{89, 90, 130, 131, 155, 156, 169, 170, 179, 201, 211, 216, 226, 370, 498, 596, 618, 774, 905, 1440, 1584, 132, 91, 210, 161, 129, 128, 173, 1064});
    }

    /**
     * Nested ternary: 1 DATETIME, 2 FESTIVAL, 3 LOCATION, 4 LABEL, 5 PERSON, 7 MEMORIES_ALBUM;
     * every other value, including 0 and 6, falls through to "TYPE_ALBUM", so 6 gives
     * "CompletionType: TYPE_ALBUM".
     */
    public static final String completionTypeToString(int i) {
        return "CompletionType: ".concat(i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 7 ? "TYPE_ALBUM" : "TYPE_MEMORIES_ALBUM" : "TYPE_PERSON" : "TYPE_LABEL" : "TYPE_LOCATION" : "TYPE_FESTIVAL" : "TYPE_DATETIME");
    }

    /**
     * Example: "ab123c" counts a, b, 123 and c, giving 4. A null string throws
     * NullPointerException at the length check.
     */
    public static final int countTokens(String str) {
        if (str.length() == 0) {
            return 0;
        }
        int i = 0;
        int i2 = 0;
        // a run of digits counts as one token, every other character as one
        while (i2 < str.length()) {
            if (Character.isDigit(str.charAt(i2))) {
                while (i2 < str.length() && Character.isDigit(str.charAt(i2))) {
                    i2++;
                }
            } else {
                i2++;
            }
            i++;
        }
        return i;
    }

    /**
     * Blends a tenth of the raw score with a banded base score for two entity types. For type
     * 32768 with f = 0.12 the result is 0.012 + 0.5 = 0.512. Any other type gets f back unchanged.
     */
    public static final float adjustScoreWeight(int i, float f) {
        float f2;
        if (i != 32768) {
            // Type 262144 is the value entityTypeName calls ENTITY_RECORD. With f = 0.6 the result
            // is 0.06 + 0.65 = 0.71. With f below 0.5 the band is skipped and f is kept, so 0.3
            // gives 0.03 + 0.3 = 0.33, or 1.1 × f in general.
            if (i == 262144) {
                float f3 = f * 0.1f;
                if (!(((double) f) < 0.5d)) {
                    if (f < 0.62f) {
                        f = 0.65f;
                    } else if (f < 0.7f) {
                        f = 0.8f;
                    } else {
                        f = 0.9f;
                    }
                }
                f = f3 + f;
            }
            return f;
        }
        // Bands for type 32768 use the raw score: below 0.1 gives 0.3, below 0.14 gives 0.5, below
        // 0.18 gives 0.65, otherwise 0.8. The tenth is taken before f is overwritten.
        float f4 = f * 0.1f;
        if (f < 0.1f) {
            f = 0.3f;
        } else if (f < 0.14f) {
            f = 0.5f;
        } else if (f < 0.18f) {
            f = 0.65f;
        } else {
            f = 0.8f;
        }
        f2 = f4 + f;
        return f2;
    }

    /**
     * Returns "" when segments is null or empty, or when no term qualifies. A term qualifies if it
     * contains a digit, has more than one character and carries no date type. Only segments whose
     * term list and type list are both present and equal in size are scanned.
     */
    public static final String findLongestDigitWord(QueryParseData queryParseData) {
        ArrayList arrayList = queryParseData.segments;
        if (arrayList == null || arrayList.isEmpty()) {
            return "";
        }
        Iterator it = queryParseData.segments.iterator();
        String str = "";
        while (it.hasNext()) {
            SegmentData segmentData = (SegmentData) it.next();
            List list = segmentData.terms;
            ArrayList arrayList2 = segmentData.termEntityTypes;
            if (list != null && arrayList2 != null && list.size() == arrayList2.size()) {
                // Terms and their type lists are paired by index, which is why the sizes must
                // match.
                for (int i = 0; i < list.size(); i++) {
                    String str2 = (String) list.get(i);
                    List list2 = (List) arrayList2.get(i);
                    for (int i2 = 0; i2 < str2.length(); i2++) {
                        if (Character.isDigit(str2.charAt(i2))) {
                            if (str2.length() > 1) {
                                // words tagged with a date entity type (low four bits) are skipped
                                boolean isDate = false;
                                Iterator it2 = list2.iterator();
                                while (it2.hasNext()) {
                                    if ((((Integer) it2.next()).intValue() & 15) > 0) {
                                        isDate = true;
                                        break;
                                    }
                                }
                                // Only a strictly longer term replaces the current one, so on
                                // equal lengths the earliest term in query order wins. Example:
                                // "A4" tagged only 4096 qualifies, because 4096 & 15 is 0.
                                if (!isDate && str2.length() > str.length()) {
                                    Logger.logDebug("AndesEntityUtil", "[findLongestDigitButNotDateWordInQuery] Found digit word: ".concat(str2));
                                    str = str2;
                                }
                            }
                            // Only the first digit in a term triggers the check. Whether or not
                            // the term qualifies, the character scan stops there. A term with no
                            // digits is scanned to its end with no effect.
                            break;
                        }
                    }
                }
            }
        }
        Logger.logDebug("AndesEntityUtil", "[findLongestDigitButNotDateWordInQuery] Longest digit word found: " + str);
        return str;
    }

    /**
     * Returns the list element just after the largest positive second difference. With fewer than
     * three values it returns the first value, or 0 for an empty list. Elements must be Float in
     * that short case, because of the cast.
     */
    public static final float findElbowValue(List list) {
        if (list.size() < 3) {
            Float f = (Float) CollectionsKt.firstOrNull(list);
            return f != null ? f.floatValue() : 0.0f;
        }
        int i = 0;
        float f2 = 0.0f;
        for (int i2 = 0; i2 < list.size() - 2; i2++) {
            float floatValue = ((Number) list.get(i2)).floatValue() - ((Number) list.get(i2 + 1)).floatValue();
            // Second difference: the drop into index i2+1 minus the drop out of it. For [1.0, 0.9,
            // 0.3, 0.25], i2 = 0 gives 0.1 − 0.6 = −0.5 and i2 = 1 gives 0.6 − 0.05 = 0.55, so
            // index 2 and the value 0.3 are chosen.
            float floatValue2 = floatValue - (((Number) list.get(i2 + 1)).floatValue() - ((Number) list.get(i2 + 2)).floatValue());
            // Only a strictly positive value can win, so if no difference exceeds 0 the index
            // stays 0 and the first element is returned. Ties keep the earliest index.
            if (floatValue2 > f2) {
                i = i2 + 1;
                f2 = floatValue2;
            }
        }
        return ((Number) list.get(i)).floatValue();
    }

    /**
     * The first map is id to score and the second is id to entry. Returns entries grouped by score
     * from highest down, each group in the first map's insertion order. Example: {7:3, 8:1, 9:3}
     * gives [entry7, entry9, entry8].
     */
    public static final ArrayList groupEntitiesByScore(LinkedHashMap linkedHashMap, LinkedHashMap linkedHashMap2) {
        HashMap hashMap = new HashMap();
        Iterator it = linkedHashMap.entrySet().iterator();
        int i2 = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int intValue = ((Number) entry.getKey()).intValue();
            int intValue2 = ((Number) entry.getValue()).intValue();
            // The maximum counts every score, even for ids with no entry, so the descending loop
            // below always starts at the highest score seen.
            if (i2 < intValue2) {
                i2 = intValue2;
            }
            AndesMediaIdEntry andesMediaIdEntry = (AndesMediaIdEntry) linkedHashMap2.get(Integer.valueOf(intValue));
            if (andesMediaIdEntry != null) {
                // A fresh list is created when the score has none yet, and it is put back so later
                // ids with the same score append to it.
                Object orDefault = hashMap.getOrDefault(Integer.valueOf(intValue2), new ArrayList());
                List list = (List) orDefault;
                list.add(andesMediaIdEntry);
                hashMap.put(Integer.valueOf(intValue2), list);
            }
        }
        ArrayList arrayList = new ArrayList();
        int i = i2;
        // Every integer from the maximum down to 1 is probed, so groups with score 0 or below are
        // dropped and the work grows with the maximum score.
        while (i > 0) {
            List list2 = (List) hashMap.get(Integer.valueOf(i));
            if (list2 != null) {
                arrayList.addAll(CollectionsKt.toList(list2));
            }
            i--;
        }
        return arrayList;
    }

    /**
     * Rescales the caption engine threshold t to a·t + b·t², with a = 0.95 and b = 0.4 for short
     * queries, or 0.94 and 0.3 otherwise. For t = 0.3 this gives 0.285 + 0.036 = 0.321 for a short
     * query and 0.282 + 0.027 = 0.309 for a normal one.
     */
    public static final float getBetterCaptionThreshold(boolean z) {
        String str;
        Object obj = CaptionEngineProxy.lazyInstance;
        CaptionEngineProxy instance = SearchUtils.getInstance();
        float threshold = instance.getThreshold();
        float f;
        float f2 = z ? 0.95f : 0.94f;
        if (z) {
            f = 0.4f;
        } else {
            f = 0.3f;
        }
        float f3 = (f2 * threshold) + ((f * threshold) * threshold);
        if (z) {
            str = "shortQuery";
        } else {
            str = "normalQuery";
        }
        Logger.logDebug("AndesEntityUtil", "[getBetterCaptionEmbeddingThreshold] " + str + ", originalThreshold: " + threshold + ", betterThreshold: " + f3);
        return f3;
    }

    /**
     * Example: 1024 gives "EntityType: 1024(ENTITY_CITY)".
     */
    public static final String entityTypeToString(int i) {
        return "EntityType: " + i + "(" + entityTypeName(i) + ")";
    }

    /**
     * Exact-value lookup for log output. -1 and every unlisted value, such as 4 or 9, map to
     * "ENTITY_ALL_MASK", so that name alone does not identify the input.
     */
    public static final String entityTypeName(int i) {
        if (i == 1) {
            return "ENTITY_YEAR";
        }
        if (i == 2) {
            return "ENTITY_MONTH";
        }
        if (i == 3) {
            return "ENTITY_DAY";
        }
        if (i == 5) {
            return "ENTITY_TIME_RANGE";
        }
        if (i == 6) {
            return "ENTITY_YEAR_RANGE";
        }
        if (i == 7) {
            return "ENTITY_MONTH_RANGE";
        }
        if (i == 8) {
            return "ENTITY_DAY_RANGE";
        }
        if (i == 15) {
            return "ENTITY_DATE_MASK";
        }
        if (i == -1) {
            return "ENTITY_ALL_MASK";
        }
        if (i == 10) {
            return "ENTITY_FESTIVAL";
        }
        if (i == 32) {
            return "ENTITY_ALBUM_VIDEO";
        }
        // Each nested test returns its name from the matching else branch: 48 PRECAMERA, 64
        // RECYCLE, 80 ENHANCE_TEXT, 112 CARD_CASE, 128 PORTRAIT_BLUR, 144 PERSON. 96 and 160
        // return directly.
        if (i != 48) {
            if (i != 64) {
                if (i != 80) {
                    if (i == 96) {
                        return "ENTITY_ALBUM_CAMERA";
                    }
                    if (i != 112) {
                        if (i != 128) {
                            if (i != 144) {
                                if (i == 160) {
                                    return "ENTITY_MEMORIES";
                                }
                                // The remaining values come from these switches. A value matching
                                // none of their cases reaches the final default.
                                switch (i) {
                                    case 16:
                                        return "ENTITY_ALBUM_NORMAL";
                                    default:
                                        switch (i) {
                                            case 176:
                                                return "ENTITY_ALBUM_FACE";
                                            case 192:
                                                return "ENTITY_ALBUM_OTHER";
                                            default:
                                                switch (i) {
                                                    case 240:
                                                        return "ENTITY_ALBUM_MASK";
                                                    case 256:
                                                        return "ENTITY_ADDRESS";
                                                    case 512:
                                                        return "ENTITY_COUNTRY";
                                                    case 768:
                                                        return "ENTITY_PROVINCE";
                                                    case 1024:
                                                        return "ENTITY_CITY";
                                                    case 1280:
                                                        return "ENTITY_DISTRICT";
                                                    case 1536:
                                                        return "ENTITY_STREET";
                                                    case 1792:
                                                        return "ENTITY_POI";
                                                    case 3840:
                                                        return "ENTITY_LOCATION_MASK";
                                                    case 4096:
                                                        return "ENTITY_LABEL";
                                                    case 8192:
                                                        return "ENTITY_CHILD_LABEL";
                                                    case 12288:
                                                        return "ENTITY_GUIDE_LABEL";
                                                    case 16384:
                                                        return "ENTITY_MULTI_LABEL";
                                                    case 20480:
                                                        return "ENTITY_SPECIAL_LABEL";
                                                    case 61440:
                                                        return "ENTITY_LABEL_MASK";
                                                    case 65536:
                                                        return "ENTITY_OCR";
                                                    case 131072:
                                                        return "ENTITY_FILE_NAME";
                                                    case 196608:
                                                        return "ENTITY_RECENT_TIME";
                                                    case 262144:
                                                        return "ENTITY_RECORD";
                                                    case 327680:
                                                        return "ENTITY_ALL_PHOTO";
                                                    case 393216:
                                                        return "ENTITY_RELATION";
                                                    case 524288:
                                                        return "ENTITY_STOP_WORD";
                                                    case 589824:
                                                        return "ENTITY_ILLEGAL";
                                                    case 655360:
                                                        return "ENTITY_ABNORMAL";
                                                    case 720896:
                                                        return "ENTITY_SENSITIVE";
                                                    case 786432:
                                                        return "ENTITY_MULTI_MODAL";
                                                    case 851968:
                                                        return "ENTITY_INDEX_SEARCH";
                                                    case 917504:
                                                        return "ENTITY_SQLITE_SEARCH";
                                                    case 983040:
                                                        return "ENTITY_OCR_SEMANTIC";
                                                    case 1048576:
                                                        return "ENTITY_CAPTION_SEARCH";
                                                    case 2097152:
                                                        return "ENTITY_RESOLUTION";
                                                    case 3145728:
                                                        return "ENTITY_MEDIA_TYPE";
                                                    case 4194304:
                                                        return "ENTITY_OCR_COPY";
                                                    case 16711680:
                                                        return "ENTITY_OTHERS";
                                                    default:
                                                        return "ENTITY_ALL_MASK";
                                                }
                                        }
                                }
                            } else {
                                return "ENTITY_PERSON";
                            }
                        } else {
                            return "ENTITY_PORTRAIT_BLUR";
                        }
                    } else {
                        return "ENTITY_ALBUM_CARD_CASE";
                    }
                } else {
                    return "ENTITY_ALBUM_ENHANCE_TEXT";
                }
            } else {
                return "ENTITY_ALBUM_RECYCLE";
            }
        } else {
            return "ENTITY_ALBUM_PRECAMERA";
        }
    }

    /**
     * ln(10 - ln 10) is about 2.041, so the result is the multimodal threshold plus about 0.0204,
     * computed in float.
     */
    public static final float computeBaseThreshold() {
        return ((MultiModalEngineProxy.INSTANCE.getThreshold() * 100) + ((float) Math.log((double) (10.0f - ((float) Math.log((double) 10.0f)))))) / 100.0f;
    }

    /**
     * Only an exact "video" returns 3. "image", "live" and any other string return 1, because
     * their equals calls leave the result alone. A null argument throws NullPointerException at
     * hashCode.
     */
    public static final int mimeTypeToMediaType(String str) {
        int i = 1;
        // The hash code only selects a candidate case, and equals confirms the match, so a
        // different string sharing the hash of "video" still gets 1.
        switch (str.hashCode()) {
            case 100313435:
                str.equals("image");
                break;
            case 112202875:
                if (str.equals("video")) {
                    i = 3;
                }
                break;
            case 3322092:
                str.equals("live");
                break;
        }
        return i;
    }

    /**
     * Case-sensitive substring test against cityNames that stops at the first hit. It returns
     * false whenever DocTypeLabels.isEnglish is set, and false for an empty string.
     */
    public static final boolean containsCityName(String str) {
        boolean z;
        if (DocTypeLabels.isEnglish) {
            return false;
        }
        Iterator it = cityNames.iterator();
        do {
            z = false;
            if (!it.hasNext()) {
                return false;
            }
            if (StringsKt.contains(str, (String) it.next(), false)) {
                z = true;
            }
        } while (!z);
        return true;
    }
}
