/*
 * Builds SQLite SELECT text over local_media for one entity type and value, and carries that text
 * as a retrieval request without running it. buildSqlByEntity picks one of two shapes. Types whose
 * low four bits are nonzero (except 10) get a direct local_media query with a per-type range or
 * suffix condition; month ranges go through getMonthTimePairs and then buildMonthCondition. All
 * other types compare the column named by SqliteRetrieval's SqlPart, joining a second table when
 * needed. Both shapes drop trashed rows and keep one row per nonzero cshot_id, and any input that
 * cannot form a query yields "".
 */
package app.retrieval;

import android.text.TextUtils;
import android.util.Pair;

import app.classify.EntityUtil;
import app.classify.LikeEscape;
import app.classify.Logger;
import app.classify.SqliteRetrieval;
import app.search.model.SqlPart;

import java.util.ArrayList;
import java.util.Objects;

/**
 * {@code SqliteRequest} 用于向 SQLite 发起查询请求；不负责具体数据库操作，只构造查询语句。
 */
public final class SqliteRequest extends BaseRetrievalRequest{
    private static final String TAG = "SqliteRequest";

    /**
     * Reported by toString; nothing in this class sets it.
     */
    public int compositePositionType;

    /** 查询语句 */
    public String querySql;

    public float matchScore;

    public int queryMode = 1;

    /** 2 for an alternative person request, 1 for the other multi-keyword requests; not read. */
    public int buildType;

    /**
     * 根据 entityType 和 entityValue 构建一条 sql 查询语句
     */
    public static String buildSqlByEntity(int entityType, String entityValue) {
        // A null or empty value ends with "" and a warning; every failure path below returns ""
        // the same way, so callers tell a built query from a failure only by emptiness.
        if (TextUtils.isEmpty(entityValue)) {
            Logger.logWarn(TAG, "[buildSqlByEntity] entityValue is empty.");
            return "";
        }
        // The SqlPart supplies the column, join table and join fields; a type with no mapping
        // yields "".
        SqlPart sqliteFieldInfo = SqliteRetrieval.getResult(entityType);
        if (sqliteFieldInfo == null) {
            Logger.logWarn(
                    TAG,
                    "[buildSqlByEntity] "
                            + EntityUtil.entityTypeToString(entityType)
                            + ", sqliteFieldInfo == null.");
            return "";
        }

        // 低 4 位有值（10 除外）的实体类型直接按 local_media 的列条件查询
        int primaryType = entityType & 0xf;
        if ((primaryType > 0) && entityType != 10) {
            SqlPart sqlPart = SqliteRetrieval.getResult(entityType);
            // 单引号需转义，避免破坏 SQL 字符串字面量
            String safeValue = entityValue.replace("'", "''");
            StringBuilder sql = new StringBuilder();
            // The cshot_id clause keeps rows with cshot_id 0 plus, per nonzero cshot_id, the row
            // whose _data is smallest, so each group appears once; it ends in AND so the type
            // condition below completes it.
            sql.append(" SELECT  DISTINCT ").append(SqliteRetrieval.generatedArgs)
                    .append(" FROM local_media WHERE ")
                    .append("((cshot_id = 0 ) OR local_media._id IN ")
                    .append("( SELECT _id FROM local_media WHERE (cshot_id != 0 ) ")
                    .append("GROUP BY cshot_id HAVING _data =  MIN (_data))) AND ");

            switch (entityType) {
                case 4:
                    // 该类型不追加列条件
                    break;
                case 7:
                    // Month ranges arrive as "start,end"; for example "11,2" becomes the pairs
                    // 11–12 and 01–2 through getMonthTimePairs, while an unparsable or
                    // out-of-range pair gives an empty list and so "".
                    String[] monthRange = safeValue.split(",");
                    if (monthRange.length != 2) {
                        Logger.logWarn(TAG, "[buildSqlByEntity] month_range.length != 2.");
                        return "";
                    }
                    ArrayList<Pair<String, String>> monthTimeList = getMonthTimePairs(monthRange);
                    if (monthTimeList.isEmpty()) {
                        Logger.logWarn(TAG, "[buildSqlByEntity] month_range invalid.");
                        return "";
                    }
                    String monthSql = buildMonthCondition(sqlPart.whereField, monthTimeList);
                    sql.append(monthSql);
                    break;
                case 5:
                case 11:
                    // Bounds go in as quoted strings exactly as split, so "100,200" gives BETWEEN
                    // '100' AND '200'; any quotes inside were already doubled in safeValue.
                    String[] durationRange = safeValue.split(",");
                    if (durationRange.length != 2) {
                        Logger.logWarn(TAG, "[buildSqlByEntity] time_range.length != 2.");
                        return "";
                    }
                    sql.append("(").append(sqlPart.whereField).append(" BETWEEN '")
                            .append(durationRange[0]).append("' AND '")
                            .append(durationRange[1]).append("')");
                    break;
                case 9:
                    String[] periodRange = safeValue.split(",");
                    if (periodRange.length != 2) {
                        Logger.logWarn(TAG, "[buildSqlByEntity] hour_range.length != 2.");
                        return "";
                    }
                    String hourRangeExpr;
                    // Drops the last three characters of the column value, reads the rest as unix
                    // seconds in local time and takes the two-digit hour as text, which is then
                    // compared as text to the given bounds.
                    String strftimeColumnExpr =
                            "strftime('%H',substr("
                                    + sqlPart.whereField + ",1,length(" + sqlPart.whereField + ")-3),'unixepoch','localtime')";
                    hourRangeExpr =
                            "(" + strftimeColumnExpr
                                    + " BETWEEN '" + periodRange[0] + "' AND '" + periodRange[1] + "')";
                    sql.append(hourRangeExpr);
                    break;
                default:
                    // A suffix match: '%' sits only before the value, so a column value ending in
                    // the value matches.
                    sql.append("(").append(sqlPart.whereField).append(" LIKE '%")
                            .append(safeValue).append("')");
                    break;
            }
            // The trash and validity filters and the newest-first order are added after whichever
            // type condition reached this point.
            sql.append(" AND (local_media.is_trashed = 0 )")
                    .append(" AND (local_media.invalid IN (0,4))")
                    .append(" ORDER BY datetaken DESC ");
            return sql.toString();
        }

        // The LIKE-escaped value feeds the LIKE comparison below, and the quote-doubled value
        // feeds the = comparisons. The IN list instead takes the raw value and quotes each item
        // itself.
        String safeEntityValue = LikeEscape.escapeLike(entityValue);
        String quotedEntityValue = entityValue.replace("'", "''");
        String querySelect = " SELECT ";
        String queryFrom = " FROM local_media WHERE ";
        String queryInnerjoin = " FROM local_media INNER JOIN ";
        String queryOn = " ON local_media.";
        StringBuilder querySql = new StringBuilder();
        String isMatchSelector = "";

        String entityExactComparision;
        // The condition ends with the bare qualified column, so each branch below only appends its
        // operator and operand.
        String hasTitleCondition =
                "(local_media.is_trashed = 0 )"
                        + " AND (local_media.invalid IN (0,4))"
                        + " AND "
                        + "((cshot_id = 0 ) OR local_media._id IN "
                        + "( SELECT _id FROM local_media WHERE (cshot_id != 0 ) "
                        + "GROUP BY cshot_id HAVING _data =  MIN (_data))) AND "
                        + sqliteFieldInfo.joinTableName + "." + sqliteFieldInfo.whereField;
        // Media types use an IN list from buildInList, so "1,3" becomes IN (1,3).
        if (SqliteRetrieval.isMediaType(entityType)) {
            entityExactComparision = hasTitleCondition + " IN (" + buildInList(entityValue) + ")";
        } else {
            switch (entityType) {
                // These two types use a contains match on the value from LikeEscape.escapeLike,
                // with '/' declared as the escape character.
                case 65536:
                case 131072:
                    entityExactComparision = hasTitleCondition + " LIKE '%" + safeEntityValue + "%' ESCAPE '/'";
                    break;
                default:
                    entityExactComparision = hasTitleCondition + " = '" + quotedEntityValue + "'";
                    break;
            }
        }

        // Only for 131072, an extra andes_kit_match_type column is '1' when the column or title
        // equals the value exactly and '0' for a contains-only match, so each row records which
        // kind of match it was.
        if ((entityType == 131072)) {
            String columnExpr = sqliteFieldInfo.joinTableName + "." + sqliteFieldInfo.whereField;
            isMatchSelector = ", CASE "
                    + " WHEN " + columnExpr + " = '" + quotedEntityValue + "' OR "
                    + "title = '" + quotedEntityValue + "'"
                    + " THEN '1' "
                    + "ELSE '0' END AS andes_kit_match_type";
        }

        // Columns on local_media itself need no join; isMatchSelector stays "" for every other
        // type, so the column list is unchanged.
        if (sqliteFieldInfo.fromLocalMedia) {
            querySql.append(querySelect).append(SqliteRetrieval.generatedArgs)
                    .append(isMatchSelector).append(queryFrom)
                    .append(entityExactComparision).append(" ORDER BY datetaken DESC ");
        } else {
            // Otherwise local_media joins the mapped table on local_media.joinLeftField =
            // table.joinRightField, groups by media_id, and for scan_label also selects
            // scan_label.score.
            String sqlAlbumId = sqliteFieldInfo.joinLeftField;
            String tableName = sqliteFieldInfo.joinTableName;
            String sqlTopicId = sqliteFieldInfo.joinRightField;
            String mediaColumns =
                    (Objects.equals(tableName, "scan_label"))
                            ? SqliteRetrieval.generatedArgs + ",scan_label.score" : SqliteRetrieval.generatedArgs;
            querySql.append(querySelect)
                    .append(mediaColumns).append(isMatchSelector)
                    .append(queryInnerjoin).append(tableName)
                    .append(queryOn).append(sqlAlbumId).append(" = ")
                    .append(tableName).append(".").append(sqlTopicId)
                    .append(" WHERE ").append(entityExactComparision)
                    .append(" GROUP BY media_id ORDER BY datetaken DESC ");
        }
        return querySql.toString();
    }

    /**
     * Splits on commas and trims each item; integer-looking items such as "-3" go in bare, others
     * are quoted with inner quotes doubled, so " 3, a'b" becomes 3,'a''b'. Trailing empty items
     * are dropped by split.
     */
    private static String buildInList(String value) {
        StringBuilder list = new StringBuilder();
        for (String item : value.split(",")) {
            String element = item.trim();
            if (list.length() > 0) {
                list.append(',');
            }
            if (element.matches("-?\\d+")) {
                list.append(element);
            } else {
                list.append('\'').append(element.replace("'", "''")).append('\'');
            }
        }
        return list.toString();
    }

    /**
     * ORs one BETWEEN per pair, applied to the column's text from its fifth character cast to
     * integer, inside one pair of parentheses; an empty list would give "()", which
     * buildSqlByEntity avoids by returning "" first.
     */
    public static String buildMonthCondition(String column, ArrayList<Pair<String, String>> list) {
        StringBuilder result = new StringBuilder();
        result.append("(");
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                result.append(" OR ");
            }
            Pair<String, String> timePair = list.get(i);
            String start = timePair.first;
            String end = timePair.second;
            String monthColumnExpr = "cast(substr(" + column + ",5,length(" + column + ")) AS  INTEGER)";
            String content = "(" + monthColumnExpr + " BETWEEN '" + start + "' AND '"
                    + end + "')";
            result.append(content);
        }
        result.append(")");
        return result.toString();
    }

    /**
     * Returns no pairs when the array isn't two items, a bound isn't an integer, or a bound lies
     * outside 1–12; an ordered range stays one pair of the original strings, and a range crossing
     * the year end, such as 11 to 2, splits into start–"12" and "01"–end.
     */
    public static ArrayList<Pair<String, String>> getMonthTimePairs(String[] monthRange) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        if (monthRange.length != 2) {
            Logger.logWarn(TAG, "[getMonthTimePairs] month_range.length != 2.");
            return list;
        }

        String start = monthRange[0];
        String end = monthRange[1];
        int startMonth;
        int endMonth;
        try {
            // A parse failure sets both bounds to -1, so the check below returns the empty list.
            startMonth = Integer.parseInt(start);
            endMonth = Integer.parseInt(end);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(
                    TAG,
                    "[getMonthTimePairs] parseInt error, start: " + start + ", end: " + end,
                    e);
            startMonth = -1;
            endMonth = -1;
        }

        if (startMonth == -1 || endMonth == -1) {
            return list;
        }

        if (startMonth < 1 || startMonth > 12 || endMonth < 1 || endMonth > 12) {
            Logger.logWarn(
                    TAG,
                    "[getMonthTimePairs] timeRange invalid, startTime: "
                            + startMonth
                            + ", endTime: "
                            + endMonth);
            return list;
        }

        // Equal months, such as 5 and 5, also stay a single pair.
        if (startMonth <= endMonth) {
            list.add(new Pair<>(start, end));
            return list;
        }

        list.add(new Pair<>(start, "12"));
        list.add(new Pair<>("01", end));
        return list;
    }

    @Override
    public final String toString() {
        // Mixes this class's fields with rawQuery, requestQuery, completedQuery and entityType
        // inherited from BaseRetrievalRequest.
        return "SqliteRequest{"
                + "mQuerySql='" + querySql
                + "', mRawQuery='" + rawQuery
                + "', mEntityType=(" + entityType
                + EntityUtil.entityTypeName(entityType)
                + "), mRequest='" + requestQuery
                + "', mCompletedQuery='" + completedQuery
                + "', mCompositePositionType='" + compositePositionType
                + "'}";
    }
}
