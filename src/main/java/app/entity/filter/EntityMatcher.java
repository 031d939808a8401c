/*
 * Keeps a static index of PrivateData entities keyed by lowercased literal, summarizes a segmented
 * query into counters and a display name, and looks up screenshot and slide entities.
 * registerEntities fills entityIndex and entityList, and getEntitiesByKeyword and the screenshot
 * and slide lookups read them, so lookups return nothing until registration has run.
 * computeSummary scans each term's list of integer type codes, builds showName from a lone NER
 * entity or the original text, and writes the counts back into the SegmentData. typeCodes maps
 * type names to the same integer codes that the bit masks here test.
 */
package app.entity.filter;

import android.text.TextUtils;

import app.dict.cache.NonEmptyFilter;
import app.search.model.NerEntity;
import app.search.model.PrivateData;
import app.search.model.SegmentData;
import app.search.model.TfidfData;
import app.search2.SearchUtils;

import app.classify.DocTypeLabels;
import app.classify.Logger;
import model.ResponseKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class EntityMatcher {

    /**
     * The recall merge rule: the merge source's entries are added to the merge target and taken
     * out of the remove target, then the source is dropped. A null key matches no response, so
     * nothing is merged until a rule is set.
     */
    public static ResponseKey mergeTarget;
    public static ResponseKey removeTarget;
    public static ResponseKey mergeSource;

    public static ResponseKey mergeTargetKey() {
        return mergeTarget;
    }

    public static ResponseKey removeTargetKey() {
        return removeTarget;
    }

    public static ResponseKey mergeSourceKey() {
        return mergeSource;
    }

    /**
     * Maps a lowercased literal to the list of entities registered under it; an entity already in
     * the list by equals is not added again.
     */
    public static final HashMap entityIndex;
    /**
     * Every registered entity in registration order; unlike the index lists, repeats are appended
     * each time.
     */
    public static final ArrayList entityList;
    public static final HashMap typeCodes;

    static {
        new ArrayList();
        new ArrayList();
        entityIndex = new HashMap();
        entityList = new ArrayList();
        typeCodes = new HashMap();
        typeCodes.put("year", 1);
        typeCodes.put("month", 2);
        typeCodes.put("person", 144);
        typeCodes.put("country", 512);
        typeCodes.put("province", 768);
        typeCodes.put("city", 1024);
        typeCodes.put("district", 1280);
        typeCodes.put("street", 1536);
        typeCodes.put("album", 16);
        typeCodes.put("recycle_album", 64);
        typeCodes.put("video_album", 32);
        typeCodes.put("enhance_text_album", 80);
        typeCodes.put("portrait_blur_album", 128);
        typeCodes.put("other_album", 192);
        typeCodes.put("label", 4096);
        typeCodes.put("memories", 160);
        typeCodes.put("festival", 10);
        typeCodes.put("hour_range", 9);
        typeCodes.put("month_range", 7);
        typeCodes.put("media_type", 3145728);
        typeCodes.put("resolution", 2097152);
    }

    /**
     * Appends a (type, value) pair to two parallel lists unless type is 0, value is empty or the
     * same pair is already there, so repeated calls never duplicate a pair. The lists must be the
     * same length and hold Integer and String elements, since the scan indexes both by position.
     */
    public static void addType(ArrayList types, ArrayList values, int type, String value) {
        if (type == 0 || TextUtils.isEmpty(value)) {
            Logger.logWarn("EntityMatch", "[addDataNotRepeating] type == 0 || value == null");
            return;
        }

        for (int i = 0; i < types.size(); i++) {
            if (((Integer) types.get(i)).intValue() == type && ((String) values.get(i)).equals(value)) {
                return;
            }
        }
        types.add(Integer.valueOf(type));
        values.add(value);
    }

    public static void computeSummary(SegmentData data) {
        StringBuilder showName = new StringBuilder();
        int termCount = data.terms.size();
        int nerCount = data.nerEntities.size();
        int labelCount = 0;
        int albumCount = 0;
        int slideCount = 0;
        int unknownCount = 0;
        int locationCount = 0;
        int dateTimeCount = 0;
        int stopWordsCount = 0;
        int personCount = 0;
        int sensitiveCount = 0;
        int albumTermCount = 0;
        // First pass, once per term: empty type lists are skipped, so such a term adds to no
        // counter, including slideCount.
        for (int i = 0; i < termCount; i++) {
            List entityTypesList = (List) data.termEntityTypes.get(i);
            if (entityTypesList.isEmpty()) {
                continue;
            }

            // KindPredicate 5 counts a term once when any of its codes has a bit in 61440.
            if (entityTypesList.stream().anyMatch(new KindPredicate(5))) {
                labelCount++;
            }
            // Counts terms with an album code: a bit in 0xF0, person 144 excepted.
            if (entityTypesList.stream().anyMatch(type -> (((Integer) type).intValue() & 0xF0) > 0 && ((Integer) type).intValue() != 144)) {
                albumTermCount++;
            }
            // Counts a term that holds code 720896 (KindPredicate 6) and no code with a bit in
            // 61440 (KindPredicate 7).
            if (entityTypesList.stream().anyMatch(new KindPredicate(6)) && entityTypesList.stream().noneMatch(new KindPredicate(7))) {
                albumCount++;
            }
            // Counts a term when no code passes any of the NonEmptyFilter modes 24 through 29.
            if (entityTypesList.stream().noneMatch(new NonEmptyFilter(24))
                    && entityTypesList.stream().noneMatch(new NonEmptyFilter(25))
                    && entityTypesList.stream().noneMatch(new NonEmptyFilter(26))
                    && entityTypesList.stream().noneMatch(new NonEmptyFilter(27))
                    && entityTypesList.stream().noneMatch(new NonEmptyFilter(28))
                    && entityTypesList.stream().noneMatch(new NonEmptyFilter(29))) {
                slideCount++;
            }

            // These counters add once per matching code rather than once per term, so a term with
            // two codes that each have a bit in 3840 adds 2 to locationCount.
            for (int j = 0; j < entityTypesList.size(); j++) {
                int currentEntity = ((Integer) entityTypesList.get(j)).intValue();
                if ((currentEntity & 15) > 0) {
                    unknownCount++;
                }
                if ((currentEntity & 3840) > 0) {
                    locationCount++;
                }
                if (currentEntity == 144) {
                    dateTimeCount++;
                }
                if (currentEntity == 720896) {
                    stopWordsCount++;
                }
                if (currentEntity == 524288) {
                    personCount++;
                }
                if (currentEntity == 655360 || currentEntity == 589824) {
                    sensitiveCount++;
                }
            }
        }

        // With exactly one NER entity the display name comes from its formatted value; with none
        // or several, originalText is used unchanged. Integer.parseInt throws on a non-digit
        // value, and that exception leaves computeSummary.
        if (nerCount == 1) {
            String text = ((NerEntity) data.nerEntities.get(0)).entityStr;
            int type = ((NerEntity) data.nerEntities.get(0)).entityType;
            String value = ((NerEntity) data.nerEntities.get(0)).entityValue;
            // English formatting: type 1 with text equal to value is reparsed, dropping leading
            // zeros; type 2 longer than two chars reads four year digits and the rest as month,
            // giving "Mon,year"; type 3 with more than four chars reads year, month and day as
            // "day Mon,year", three or four chars as "day Mon", otherwise the day number alone.
            // Types 256, 512, 768 and 1024 show the value instead of the text.
            if (DocTypeLabels.isEnglish) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            if (type == 256 || type == 512 || type == 768 || type == 1024) {
                                text = value;
                            }
                        } else if (value.length() > 4) {
                            int year = Integer.parseInt(value.substring(0, 4));
                            String month = SearchUtils.monthAbbreviation(Integer.parseInt(value.substring(4, 6)));
                            int day = Integer.parseInt(value.substring(6));
                            text = day + " " + month + "," + year;
                        } else if (value.length() > 2) {
                            String month = SearchUtils.monthAbbreviation(Integer.parseInt(value.substring(0, 2)));
                            int day = Integer.parseInt(value.substring(2));
                            text = day + " " + month;
                        } else {
                            text = String.valueOf(Integer.parseInt(value));
                        }
                    } else if (value.length() > 2) {
                        int year = Integer.parseInt(value.substring(0, 4));
                        String month = SearchUtils.monthAbbreviation(Integer.parseInt(value.substring(4)));
                        text = month + "," + year;
                    }
                } else if (Intrinsics.areEqual(text, value)) {
                    text = String.valueOf(Integer.parseInt(value));
                }
            } else if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type == 256 || type == 512 || type == 768 || type == 1024) {
                            text = value;
                        }
                    } else if (value.length() > 4) {
                        int year = Integer.parseInt(value.substring(0, 4));
                        int month = Integer.parseInt(value.substring(4, 6));
                        int day = Integer.parseInt(value.substring(6));
                        text = year + "\u5e74" + month + "\u6708" + day + "\u65e5";
                    } else if (value.length() > 2) {
                        int month = Integer.parseInt(value.substring(0, 2));
                        int day = Integer.parseInt(value.substring(2));
                        text = month + "\u6708" + day + "\u65e5";
                    } else {
                        text = Integer.parseInt(value) + "\u65e5";
                    }
                } else if (value.length() > 2) {
                    int year = Integer.parseInt(value.substring(0, 4));
                    int month = Integer.parseInt(value.substring(4));
                    text = year + "\u5e74" + month + "\u6708";
                } else {
                    text = Integer.parseInt(value) + "\u6708";
                }
            } else if (Intrinsics.areEqual(text, value)) {
                text = Integer.parseInt(value) + "\u5e74";
            }
            showName.append(text);
        } else {
            showName.append(data.originalText);
        }

        // Second pass: when tdfData has segment words, otherCount is set to their count and the
        // unknownCount field grows once per term that has a code with a bit in 61440 and is a
        // TF-IDF term. The field starts from whatever value it already holds.
        for (int i = 0; i < termCount; i++) {
            Collection entityTypes = (List) data.termEntityTypes.get(i);
            String term = (String) data.terms.get(i);
            TfidfData tdfData = data.tdfData;
            if (tdfData != null && tdfData.getSegWords() != null) {
                data.otherCount = data.tdfData.getSegWords().size();
                if (entityTypes.stream().anyMatch(new EntityNamePredicate(data, term))) {
                    data.unknownCount++;
                }
            }
        }

        // Counters are stored by the assignments below, not by matching names: for example, the
        // count of codes with a bit in 15 goes to dateTimeCount and the count of code 144 goes to
        // personCount.
        data.showName = showName.toString();
        data.labelCount = labelCount;
        data.albumCount = albumTermCount;
        data.locationCount = locationCount;
        data.dateTimeCount = unknownCount;
        data.stopWordCount = personCount;
        data.personCount = dateTimeCount;
        data.abnormalCount = sensitiveCount;
        data.sensitiveCount = stopWordsCount;
        data.sensitiveOnlyCount = albumCount;
        data.tagCount = slideCount;
    }

    /**
     * Lowercases with the default locale, as registerEntities does for literals, and returns a new
     * list copied from the index. An unknown key or a null or empty entry gives an empty list,
     * never null.
     */
    public static ArrayList getEntitiesByKeyword(String keyword) {
        ArrayList results = new ArrayList();
        String key = keyword.toLowerCase(Locale.getDefault());
        if (entityIndex.containsKey(key)) {
            List entities = (List) entityIndex.get(key);
            if (entities == null || entities.isEmpty()) {
                return results;
            }
            results.addAll(entities);
        }
        return results;
    }

    /**
     * Returns the first entity registered under the screen-capture label with type 16
     * (KindPredicate 1), or null when none is.
     */
    public static PrivateData getAlbumScreenshotData() {
        List entities = getEntitiesByKeyword(DocTypeLabels.screenCaptureLabel);
        PrivateData first = (PrivateData) entities.stream().filter(new KindPredicate(1)).findFirst().orElse(null);
        Logger.logDebug("EntityMatch", "[getAlbumScreenshotAndRecordingPrivateData] AlbumScreenshot: " + first);
        return first;
    }

    /**
     * Returns the first entity under the screenshot label with type 4096 (KindPredicate 3), or
     * null.
     */
    public static PrivateData getLabelScreenshotData() {
        List entities = getEntitiesByKeyword(DocTypeLabels.screenshotLabel);
        PrivateData first = (PrivateData) entities.stream().filter(new KindPredicate(3)).findFirst().orElse(null);
        Logger.logDebug("EntityMatch", "[getLabelScreenshotPrivateData] LabelScreenshot: " + first);
        return first;
    }

    /**
     * Returns the first entity under the slideshow label with type 4096 (KindPredicate 2), or
     * null.
     */
    public static PrivateData getLabelSlideData() {
        List entities = getEntitiesByKeyword(DocTypeLabels.slideshowLabel);
        PrivateData first = (PrivateData) entities.stream().filter(new KindPredicate(2)).findFirst().orElse(null);
        Logger.logDebug("EntityMatch", "[getLabelSlidePrivateData] LabelSlide: " + first);
        return first;
    }

    /**
     * Only the screenshot or slideshow label can qualify; the candidate is built with a null
     * second field and compared by PrivateData.equals against both registered lookups.
     */
    public static boolean isScreenshotEntity(String label, int type, String entityValue) {
        if (!label.equals(DocTypeLabels.screenshotLabel) && !label.equals(DocTypeLabels.slideshowLabel)) {
            return false;
        }
        PrivateData screenshot = getLabelScreenshotData();
        PrivateData slide = getLabelSlideData();
        PrivateData candidate = new PrivateData(type, null, entityValue, label);
        return candidate.equals(screenshot) || candidate.equals(slide);
    }

    /**
     * With append false, both the list and the index are cleared first; with true, entities
     * accumulate. Type-0 entities are skipped. Each entity's literal is lowercased in place before
     * indexing, so it must be non-null.
     */
    public static void registerEntities(ArrayList entities, boolean append) {
        HashMap index = entityIndex;
        ArrayList list = entityList;
        if (!append) {
            list.clear();
            index.clear();
        }

        Iterator newEntity = entities.iterator();
        while (newEntity.hasNext()) {
            PrivateData data = (PrivateData) newEntity.next();
            if (data.entityType == 0) {
                continue;
            }

            data.literal = data.literal.toLowerCase(Locale.getDefault());
            if (index.containsKey(data.literal)) {
                List records = (List) index.get(data.literal);
                if (records != null && !records.contains(data)) {
                    records.add(data);
                }
            } else {
                ArrayList records = new ArrayList();
                records.add(data);
                index.put(data.literal, records);
            }
            list.add(data);
        }
    }
}
