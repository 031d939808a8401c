/*
 * Builds index retrieval requests from a single entity. buildSingleRequest wraps the entity's type
 * and value in a NerEntity with one namesake entry, then passes it to buildSearchExpr for the
 * query expression and to buildFilter for an optional filter. buildSearchExpr maps each namesake
 * type to index fields such as year, month, day, place levels, ids, labels and file name, joining
 * entries with OR. It expands date ranges into one term or one AND group per unit. Value formats
 * follow from the branches: dates are digit strings, and ranges are two comma-separated values.
 */
package app.retrieval;

import android.text.TextUtils;

import app.classify.EntityUtil;
import app.classify.Logger;
import app.search.model.NerEntity;
import search.query.BooleanOperator;
import text.normalize.SearchQueryBuilder;

import com.oplus.dmp.sdk.search.bean.CommonBriefFilter;
import com.oplus.dmp.sdk.search.bean.Equal;
import com.oplus.dmp.sdk.search.bean.InRange;
import com.oplus.dmp.sdk.search.bean.SearchTerm;

import java.util.ArrayList;
import java.util.Locale;

public final class IndexRequestBuilder implements RequestBuilder {
    /**
     * requestQuery gets the entity value, completedQuery gets the label, and an entity type of -1
     * is stored as 16711680.
     */
    public static DmpRetrievalRequest buildSingleRequest(int entityType, String query, String entityValue, String queryLabel) {
        Logger.logDebug("IndexRequestBuilder",
                "[buildSingleDmpRequest] " + EntityUtil.entityTypeToString(entityType) + ", query: " + query
                + ", entityValue: " + entityValue + ", queryLabel: " + queryLabel);
        NerEntity nerEntity = new NerEntity(query, entityType, query, 0, 1);
        nerEntity.entityType = entityType;
        nerEntity.entityValue = entityValue;
        nerEntity.namesakeEntityTypes = new ArrayList<>();
        nerEntity.namesakeEntityValues = new ArrayList<>();
        nerEntity.namesakeEntityTypes.add(Integer.valueOf(entityType));
        nerEntity.namesakeEntityValues.add(entityValue);
        // entityStr is the label. It must be non-null because buildSearchExpr lower-cases it, and
        // an empty label makes buildSearchExpr return an empty builder.
        nerEntity.entityStr = queryLabel;
        SearchQueryBuilder searchQueryBuilder = buildSearchExpr(nerEntity);
        DmpRetrievalRequest dmpRetrievalRequest = new DmpRetrievalRequest();
        dmpRetrievalRequest.rawQuery = query;
        dmpRetrievalRequest.requestQuery = entityValue;
        dmpRetrievalRequest.completedQuery = queryLabel;
        int requestEntityType = 16711680;
        if (entityType != -1) {
            requestEntityType = entityType;
        }
        dmpRetrievalRequest.entityType = requestEntityType;
        // searchExpr is null whenever no token was added, for example with an empty label or an
        // unmapped entity type.
        dmpRetrievalRequest.searchExpr = searchQueryBuilder.tokens.isEmpty() ? null : searchQueryBuilder.build();
        CommonBriefFilter buildFilter = buildFilter(nerEntity);
        // filters is replaced only when a filter exists; otherwise it stays empty.
        if (buildFilter != null) {
            dmpRetrievalRequest.filters.clear();
            dmpRetrievalRequest.filters.add(buildFilter);
        }
        return dmpRetrievalRequest;
    }

    /**
     * Type 5 splits the value on a comma into a date_taken range, so 100,200 gives InRange of 100
     * and 200. A value without a comma throws on split[1]. Type 3145728 gives an exact media_type
     * match, and any other type gives null.
     */
    public static CommonBriefFilter buildFilter(NerEntity nerEntity) {
        int entityType = nerEntity.entityType;
        String entityValue = nerEntity.entityValue;
        if (entityType == 5) {
            String[] split = entityValue.split(",");
            return new CommonBriefFilter("date_taken", new InRange(split[0], split[1]));
        } else if (entityType != 3145728) {
            return null;
        } else {
            return new CommonBriefFilter("media_type", new Equal(entityValue));
        }
    }

    /**
     * Label and values are lower-cased with the default locale. An entry whose lower-cased value
     * is empty is skipped. The festival and display-name cases use the label rather than the
     * value.
     */
    public static SearchQueryBuilder buildSearchExpr(NerEntity nerEntity) {
        int size = nerEntity.namesakeEntityTypes.size();
        SearchQueryBuilder searchQueryBuilder = new SearchQueryBuilder(2, false);
        String entityStr = nerEntity.entityStr.toLowerCase(Locale.getDefault());
        if (TextUtils.isEmpty(entityStr)) {
            return searchQueryBuilder;
        }
        for (int i = 0; i < size; i++) {
            int entityType = (Integer) nerEntity.namesakeEntityTypes.get(i);
            String value = ((String) nerEntity.namesakeEntityValues.get(i)).toLowerCase(Locale.getDefault());
            if (!TextUtils.isEmpty(value)) {
                // Every entry joins the top-level expression with OR; AND is used only inside date
                // groups.
                BooleanOperator booleanOperator = BooleanOperator.OR;
                SearchTerm searchTerm = null;
                switch (entityType) {
                    case 1:
                        searchTerm = new SearchTerm(value, "year");
                        break;
                    case 2:
                        // A month value of up to 2 characters becomes a month term directly.
                        // Otherwise it is split as year and month, so 202403 becomes year 2024 AND
                        // month 03.
                        if (value.length() <= 2) {
                            searchTerm = new SearchTerm(value, "month");
                        } else {
                            // "yyyyMM"
                            String year = value.substring(0, 4);
                            String month = value.substring(4);
                            SearchQueryBuilder monthBuilder = new SearchQueryBuilder(2, false);
                            monthBuilder.addTerm(new SearchTerm(year, "year"), BooleanOperator.AND);
                            monthBuilder.addTerm(new SearchTerm(month, "month"), BooleanOperator.AND);
                            searchQueryBuilder.addExpr(monthBuilder.build(), booleanOperator);
                        }
                        break;
                    case 3:
                        // Type 3 is chosen by length: more than 4 characters means yyyyMMdd, up to
                        // 2 means a bare day, and 3 or 4 means MMdd. For example, 0315 gives month
                        // 03 AND day 15, and 20240315 gives 2024 AND 03 AND 15.
                        if (value.length() > 4) {
                            // "yyyyMMdd"
                            String year = value.substring(0, 4);
                            String month = value.substring(4, 6);
                            String day = value.substring(6);
                            SearchQueryBuilder dateBuilder = new SearchQueryBuilder(2, false);
                            dateBuilder.addTerm(new SearchTerm(year, "year"), BooleanOperator.AND);
                            dateBuilder.addTerm(new SearchTerm(month, "month"), BooleanOperator.AND);
                            dateBuilder.addTerm(new SearchTerm(day, "day"), BooleanOperator.AND);
                            searchQueryBuilder.addExpr(dateBuilder.build(), booleanOperator);
                        } else if (value.length() <= 2) {
                            searchTerm = new SearchTerm(value, "day");
                        } else {
                            // "MMdd"
                            String month = value.substring(0, 2);
                            String day = value.substring(2);
                            SearchQueryBuilder dateBuilder = new SearchQueryBuilder(2, false);
                            dateBuilder.addTerm(new SearchTerm(month, "month"), BooleanOperator.AND);
                            dateBuilder.addTerm(new SearchTerm(day, "day"), BooleanOperator.AND);
                            searchQueryBuilder.addExpr(dateBuilder.build(), booleanOperator);
                        }
                        break;
                    case 6: {
                        String[] range = value.split(",");
                        // The year range is inclusive and each year is zero-padded to 4 digits, so
                        // 2020,2022 gives 2020 OR 2021 OR 2022. An end before the start adds
                        // nothing.
                        for (int year = Integer.parseInt(range[0]); year <= Integer.parseInt(range[1]); year++) {
                            String format = String.format(Locale.getDefault(), "%04d", Integer.valueOf(year));
                            searchQueryBuilder.addTerm(new SearchTerm(format, "year"), booleanOperator);
                        }
                        break;
                    }
                    case 7: {
                        String[] range = value.split(",");
                        // A first value longer than 2 characters is read as yyyyMM, and a shorter
                        // one as a bare month.
                        if (range[0].length() > 2) {
                            // "yyyyMM,yyyyMM": one year AND month expression per month of the range
                            String startYear = range[0].substring(0, 4);
                            String startMonth = range[0].substring(4);
                            String endYear = range[1].substring(0, 4);
                            String endMonth = range[1].substring(4);
                            // For example, 202311,202402 gives four groups: 2023 with months 11
                            // and 12, then 2024 with months 01 and 02. Year terms here are not
                            // padded.
                            for (int year = Integer.parseInt(startYear); year <= Integer.parseInt(endYear); year++) {
                                // Years between start and end cover months 1 to 12. Month terms
                                // are zero-padded, as the index stores them.
                                int month = year == Integer.parseInt(startYear) ? Integer.parseInt(startMonth) : 1;
                                int lastMonth = year == Integer.parseInt(endYear) ? Integer.parseInt(endMonth) : 12;
                                for (; month <= lastMonth; month++) {
                                    SearchQueryBuilder monthBuilder = new SearchQueryBuilder(2, false);
                                    monthBuilder.addTerm(new SearchTerm(String.valueOf(year), "year"), BooleanOperator.AND);
                                    monthBuilder.addTerm(new SearchTerm(String.format(Locale.getDefault(), "%02d", Integer.valueOf(month)), "month"), BooleanOperator.AND);
                                    searchQueryBuilder.addExpr(monthBuilder.build(), booleanOperator);
                                }
                            }
                        } else {
                            // "MM,MM", wrapping around the end of the year
                            int startMonth = Integer.parseInt(range[0]);
                            int endMonth = Integer.parseInt(range[1]);
                            // For example, 11,02 raises the end to 14. Months 13 and 14 print as
                            // 01 and 02 through % 12, giving 11, 12, 01, 02.
                            if (endMonth < startMonth) {
                                endMonth += 12;
                            }
                            for (int month = startMonth; month <= endMonth; month++) {
                                String format = String.format(Locale.getDefault(), "%02d", Integer.valueOf(month > 12 ? month % 12 : month));
                                searchQueryBuilder.addTerm(new SearchTerm(format, "month"), booleanOperator);
                            }
                        }
                        break;
                    }
                    case 8: {
                        String[] range = value.split(",");
                        if (range[0].length() > 2) {
                            // "MMdd,MMdd": one month AND day expression per day of the range
                            String startMonth = range[0].substring(0, 2);
                            String startDay = range[0].substring(2);
                            String endMonth = range[1].substring(0, 2);
                            String endDay = range[1].substring(2);
                            // For example, 0130,0202 gives 01/30, 01/31, 02/01 and 02/02.
                            for (int month = Integer.parseInt(startMonth); month <= Integer.parseInt(endMonth); month++) {
                                int day = month == Integer.parseInt(startMonth) ? Integer.parseInt(startDay) : 1;
                                // Months between start and end take days 1 to 31 whatever the
                                // month's real length. Terms are zero-padded, as the index stores them.
                                int lastDay = month == Integer.parseInt(endMonth) ? Integer.parseInt(endDay) : 31;
                                for (; day <= lastDay; day++) {
                                    SearchQueryBuilder dayBuilder = new SearchQueryBuilder(2, false);
                                    dayBuilder.addTerm(new SearchTerm(String.format(Locale.getDefault(), "%02d", Integer.valueOf(month)), "month"), BooleanOperator.AND);
                                    dayBuilder.addTerm(new SearchTerm(String.format(Locale.getDefault(), "%02d", Integer.valueOf(day)), "day"), BooleanOperator.AND);
                                    searchQueryBuilder.addExpr(dayBuilder.build(), booleanOperator);
                                }
                            }
                        } else {
                            // "dd,dd", wrapping around the end of the month
                            int startDay = Integer.parseInt(range[0]);
                            int endDay = Integer.parseInt(range[1]);
                            // For example, 30,02 raises the end to 33. Days 32 and 33 print as 01
                            // and 02 through % 31, giving 30, 31, 01, 02.
                            if (endDay < startDay) {
                                endDay += 31;
                            }
                            for (int day = startDay; day <= endDay; day++) {
                                String format = String.format(Locale.getDefault(), "%02d", Integer.valueOf(day > 31 ? day % 31 : day));
                                searchQueryBuilder.addTerm(new SearchTerm(format, "day"), booleanOperator);
                            }
                        }
                        break;
                    }
                    case 10:
                        // A festival matches on the lower-cased label, not on the entity value.
                        searchTerm = new SearchTerm(entityStr, "festival");
                        break;
                    case 16:
                        // A comma-separated value adds one bucket_id entry per id, and a single
                        // value adds one.
                        if (value.contains(",")) {
                            for (String bucketId : value.split(",")) {
                                searchQueryBuilder.addTerms(bucketId, "bucket_id");
                            }
                        } else {
                            searchQueryBuilder.addTerms(value, "bucket_id");
                        }
                        break;
                    case 144:
                        // Person, memory and label ids are wrapped in double quotes before being
                        // passed to addTerms.
                        searchQueryBuilder.addTerms("\"" + value + "\"", "person_id");
                        break;
                    case 160:
                        searchQueryBuilder.addTerms("\"" + value + "\"", "memory_id");
                        break;
                    case 512:
                        searchTerm = new SearchTerm(value, "country");
                        break;
                    case 768:
                        searchTerm = new SearchTerm(value, "province");
                        break;
                    case 1024:
                        searchTerm = new SearchTerm(value, "city");
                        break;
                    case 1280:
                        searchTerm = new SearchTerm(value, "district");
                        break;
                    case 1536:
                        searchTerm = new SearchTerm(value, "street");
                        break;
                    case 4096:
                    case 8192:
                        searchQueryBuilder.addTerms("\"" + value + "\"", "label_id");
                        break;
                    case 20480:
                        searchTerm = new SearchTerm(value, "mime_type");
                        break;
                    case 131072:
                        // The display name is matched on the lower-cased label, not on the entity
                        // value.
                        searchQueryBuilder.addTerms(entityStr, "_display_name");
                        break;
                    // Unlisted types add nothing. If no entry adds anything, the builder's tokens
                    // stay empty.
                    default:
                        break;
                }
                // Cases that set a single searchTerm are all added here with OR.
                if (searchTerm != null) {
                    searchQueryBuilder.addTerm(searchTerm, BooleanOperator.OR);
                }
            }
        }
        return searchQueryBuilder;
    }
}
