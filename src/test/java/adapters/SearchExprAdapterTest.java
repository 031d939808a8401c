/*
 * Checks the JSON that the search-request Gson writes for a customQuery request. A label term ORed
 * with a bracketed city phrase, plus two filters, must come out as a flat token array and as
 * filter params strings. Every expression must read back to the same JSON. setUp installs the
 * logger before each test.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import app.search.query.SearchQuery;
import app.sql.SqlUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.search.bean.CommonBriefFilter;
import com.oplus.dmp.sdk.search.bean.Equal;
import com.oplus.dmp.sdk.search.bean.InRange;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.SearchTerm;
import com.oplus.dmp.sdk.search.engine.StandardSearchRequest;

import java.util.ArrayList;
import java.util.Arrays;

import logimpl.DefaultDmpLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import search.query.BooleanOperator;
import text.normalize.SearchQueryBuilder;

/**
 * The search request of a customQuery call as the service reads it (README, "Search expression").
 */
@RunWith(RobolectricTestRunner.class)
public class SearchExprAdapterTest {

    @Before
    public void setUp() {
        SqlUtils.logger = new DefaultDmpLogger();
    }

    /**
     * Builds 猫 in field label, then ORs in the expression from a second builder; the asserts below
     * show how that nested part is written.
     */
    private static SearchExpr labelOrCity() {
        SearchQueryBuilder city = new SearchQueryBuilder(1, false);
        // The test expects this to serialize as a near token of distance 2 whose second term is 京.
        city.addTerms("北京", "city");
        SearchQueryBuilder builder = new SearchQueryBuilder(1, false);
        builder.addTerm(new SearchTerm("猫", "label"), BooleanOperator.AND);
        builder.addExpr(city.build(), BooleanOperator.OR);
        return builder.build();
    }

    @Test
    public void requestCarriesExpressionAndFilters() {
        SearchQuery query = new SearchQuery();
        query.searchExpr = labelOrCity();
        query.filters = new ArrayList<>(Arrays.asList(new CommonBriefFilter("is_trashed", new Equal("0")),
                new CommonBriefFilter("date_taken", new InRange("100", "200"))));
        query.limit = 200000;
        Gson gson = GsonHelper.getGsonOfSearchRequest();

        // The index name and API version 1 given to the constructor must appear as the top-level
        // index and apiVersion.
        JsonObject request = JsonParser.parseString(gson.toJson(new StandardSearchRequest(query, "com.example#gallery", 1))).getAsJsonObject();

        assertEquals("com.example#gallery", request.get("index").getAsString());
        assertEquals(1, request.get("apiVersion").getAsInt());
        JsonObject searchQuery = request.getAsJsonObject("searchQuery");
        JsonArray expr = searchQuery.getAsJsonArray("searchExpr");
        // Five tokens: the label term, the operator, an opening bracket, the near phrase and a
        // closing bracket; no operator is written before the first term, though it was added with
        // AND.
        assertEquals(5, expr.size());
        assertEquals("term", expr.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("猫", expr.get(0).getAsJsonObject().getAsJsonObject("term").get("word").getAsString());
        assertEquals("label", expr.get(0).getAsJsonObject().getAsJsonObject("term").get("field").getAsString());
        // OR is written as the single string |.
        assertEquals("|", expr.get(1).getAsString());
        assertEquals("(", expr.get(2).getAsString());
        JsonObject near = expr.get(3).getAsJsonObject();
        assertEquals("near", near.get("type").getAsString());
        assertEquals(2, near.get("distance").getAsInt());
        assertEquals("京", near.getAsJsonArray("terms").get(1).getAsJsonObject().get("word").getAsString());
        assertEquals(")", expr.get(4).getAsString());
        JsonObject trashed = searchQuery.getAsJsonArray("filters").get(0).getAsJsonObject();
        assertEquals("CommonBriefFilter", trashed.get("name").getAsString());
        assertEquals("is_trashed", trashed.get("fieldName").getAsString());
        // params is itself a JSON string, so both sides are parsed before comparing; parsed
        // objects compare by content, so key order and spacing don't matter.
        assertEquals(JsonParser.parseString("{\"conditionName\":\"Equal\",\"value\":\"0\"}"),
                JsonParser.parseString(trashed.get("params").getAsString()));
        assertEquals(JsonParser.parseString("{\"conditionName\":\"InRange\",\"from\":\"100\",\"to\":\"200\"}"),
                JsonParser.parseString(searchQuery.getAsJsonArray("filters").get(1).getAsJsonObject().get("params").getAsString()));
    }

    @Test
    public void expressionReadsBackToTheSameTokens() {
        Gson gson = GsonHelper.getGsonOfSearchRequest();
        // Covers both a built expression and the shared full-search constant.
        for (SearchExpr expr : Arrays.asList(labelOrCity(), SearchExpr.INTERNAL_FULL_SEARCH_EXPR)) {
            String json = gson.toJson(expr);

            // Serialize, parse back and serialize again; equal strings show that the reader
            // rebuilds the same tokens.
            assertEquals(json, gson.toJson(gson.fromJson(json, SearchExpr.class)));
        }
        // The full-search expression is a single token of type full.
        assertEquals("[{\"type\":\"full\"}]", gson.toJson(SearchExpr.INTERNAL_FULL_SEARCH_EXPR));
    }
}
