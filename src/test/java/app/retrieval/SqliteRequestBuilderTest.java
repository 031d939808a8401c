/*
 * Checks how SQL and index requests are built from parsed queries: the OCR full-text request and
 * its join onto local_media, the recent-days time range, zero-padded month and day terms in index
 * expressions, and literal matching of % and _ in values. Tests fill SqliteRetrieval.resultMap
 * with the column mapping for each entity type. The @After hook clears that map so one test's
 * mapping does not leak into the next.
 */
package app.retrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.classify.AssetApk;
import app.classify.DocTypeLabels;
import app.classify.MediaIdMapper;
import app.classify.SqliteRetrieval;
import app.search.model.QueryParseData;
import app.search.model.SqlPart;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteRequestBuilderTest {

    @Before
    public void attachContext() {
        AssetApk.attach();
    }

    @After
    public void clearFieldInfo() {
        SqliteRetrieval.resultMap.clear();
    }

    @Test
    public void ocrRequestJoinsLocalMediaOnItsOwnColumn() {
        // The expected SQL joins c0_data on the OCR table against _data on local_media and matches
        // on c3content, the columns this SqlPart supplies.
        SqliteRetrieval.resultMap.put(65536, new SqlPart("ocr_pages_v2_content", "c3content", false, "c0_data", "_data"));
        QueryParseData parseData = new QueryParseData();
        parseData.rawQuery = "发票";

        SqliteRequest request = SqliteRequestBuilder.buildOcrRequest(parseData);

        assertEquals(65536, request.entityType);
        assertTrue(request.querySql, request.querySql.contains(
                "INNER JOIN local_media ON local_media._data = ocr_pages_v2_content.c0_data WHERE c3content MATCH '发票'"));
    }

    @Test
    public void recentThirtyDaysRangeIsInMilliseconds() {
        SqliteRetrieval.resultMap.put(11, new SqlPart("local_media", "datetaken", true, "", ""));
        long before = System.currentTimeMillis();

        ArrayList requests = SqliteRequestBuilder.buildRecentlyRequest(DocTypeLabels.last30DaysLabel);

        SqliteRequest request = (SqliteRequest) requests.get(0);
        String[] range = request.requestQuery.split(",");
        // 2592000000 ms is 30 × 86400000, thirty days. Both ends get a 1000 ms tolerance because
        // the builder reads the clock after before was taken.
        assertEquals(before - 2592000000L, Long.parseLong(range[0]), 1000L);
        assertEquals(before, Long.parseLong(range[1]), 1000L);
        assertTrue(request.querySql, request.querySql.contains("datetaken BETWEEN '" + range[0] + "' AND '" + range[1] + "'"));
        assertEquals(1, request.compositePositionType);
    }

    @Test
    public void otherQueriesGetNoRecentRequest() {
        // A query that is not a recent-days label yields an empty list rather than a request.
        assertTrue(SqliteRequestBuilder.buildRecentlyRequest("海边").isEmpty());
    }

    @Test
    public void monthAndDayRangeTermsAreZeroPaddedAsTheIndexStoresThem() {
        // The range 0101,0110 spans January 1 to 10; the expression must hold month 01 and day 05,
        // both written with two digits.
        DmpRetrievalRequest request = IndexRequestBuilder.buildSingleRequest(8, "1月上旬", "0101,0110", "1月上旬");

        String expr = GsonHelper.getGsonOfSearchRequest().toJson(request.searchExpr);
        assertTrue(expr, expr.contains("\"word\":\"01\",\"field\":\"month\""));
        assertTrue(expr, expr.contains("\"word\":\"05\",\"field\":\"day\""));

        // Across years, from 202311 to 202402, the month 02 must be padded too.
        DmpRetrievalRequest yearMonths = IndexRequestBuilder.buildSingleRequest(7, "2023年11月到2024年2月", "202311,202402", "2023年11月到2024年2月");
        String yearMonthExpr = GsonHelper.getGsonOfSearchRequest().toJson(yearMonths.searchExpr);
        assertTrue(yearMonthExpr, yearMonthExpr.contains("\"word\":\"02\",\"field\":\"month\""));
    }

    @Test
    public void percentAndUnderscoreInValuesMatchLiterally() {
        SqliteRetrieval.resultMap.put(256, new SqlPart("local_media", "title", true, "", ""));

        // Equality SQL keeps 50%_off unchanged, since = treats % and _ literally.
        String sql = SqliteRequest.buildSqlByEntity(256, "50%_off");

        assertTrue(sql, sql.contains("local_media.title = '50%_off'"));
        // LIKE_CLAUSE prefixes each wildcard with the escape character / and declares ESCAPE '/',
        // so 50%_off becomes 50/%/_off between the surrounding % wildcards.
        assertEquals("c3content LIKE '%50/%/_off%' ESCAPE '/'", MediaIdMapper.LIKE_CLAUSE.invoke("50%_off"));
    }
}
