/*
 * Tests how the parser turns a query into SegmentData. A lambda replaces the analyzer and returns
 * fixed terms, and the parser types them against entities registered in setUp: two host entries,
 * the asset entity dictionary and the stop words. The tests cover entity types and counts, date
 * and place classification, word and query correction, stop words in keywords, merging of terms by
 * dictionary and by condition rules, completion lookup, and null results. tearDown clears the
 * completion store and the rule cache, because tests write to both and they are shared.
 */
package app.entity.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.ability.SearchAbilityWrapper;
import app.classify.AssetApk;
import app.classify.EntityDictLoader;
import app.completion.CompletionManager;
import app.recall.DmpProxy;
import app.rules.ConditionRule;
import app.rules.ConditionValues;
import app.search.model.DateLocationType;
import app.search.model.NerEntity;
import app.search.model.PrivateData;
import app.search.model.QueryCompletionEntry2;
import app.search.model.QueryParseData;
import app.search.model.SegmentData;
import app.search.model.TfidfTermWord;
import app.search.receiver.CompletionHandler;
import app.search.retrieval.SeasonSearchAbility;
import app.sql.SqlUtils;

import com.oplus.andes.search.kit.api.data.QueryCompletionEntry;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryParserTest {
    private DmpProxy proxy;
    private QueryParser parser;

    @Before
    public void setUp() {
        AssetApk.attach();
        // the index as PhotosKit builds it: the host's private entries plus the asset dictionary
        ArrayList<PrivateData> entities = new ArrayList<>();
        // Host entries: 张三 with type 144 and value 7, 北京 with type 1024 and value 北京市; the first
        // test expects exactly these values back.
        entities.add(new PrivateData(144, "person", "7", "张三"));
        entities.add(new PrivateData(1024, "city", "北京市", "北京"));
        entities.addAll(EntityDictLoader.loadEntityDict());
        // Registration is static, so it happens before the parser is built and every test parses
        // against the same entities.
        EntityMatcher.registerEntities(entities, false);
        EntityDictLoader.loadSetDict("stop_words.txt", EntityDictLoader.dictLabels, null);
        proxy = new DmpProxy();
        parser = new QueryParser(proxy);
    }

    @After
    public void tearDown() {
        CompletionHandler.FALLBACK_HELPER.getInstance().clearStore();
        SqlUtils.cache = null;
    }

    private static AnalyzedTerm term(String word, String wordClass, int position, String... tags) {
        // Only word, word class, position and tags vary between tests; the other constructor
        // values are fixed.
        AnalyzedTerm term = new AnalyzedTerm(word, 1.0, 0, position, false);
        term.setWordClass(wordClass);
        term.addTags(Arrays.asList(tags));
        return term;
    }

    /** The analyzer answers every query with these terms. */
    private void analyzed(String query, AnalyzedTerm... terms) {
        // The same result is returned for any query string, so a test must call analyzed again
        // before it parses a different query.
        AnalyzedResult result = new AnalyzedResult(new AnalyzedResult.AnalyzedQuery(query, new ArrayList<>(Arrays.asList(terms)), new ArrayList<>()), null);
        proxy.analyzer = q -> result;
    }

    private static List<Integer> nerTypes(SegmentData segment) {
        List<Integer> types = new ArrayList<>();
        for (NerEntity entity : segment.nerEntities) {
            types.add(entity.entityType);
        }
        return types;
    }

    @Test
    public void parseTypesPersonPlaceAndLabel() {
        String query = "张三在北京的花卉";
        analyzed(query, term("张三", "nr", 0), term("在", "p", 2), term("北京", "ns", 3, "location"), term("的", "uj", 5), term("花卉", "n", 6, "tags"));

        // parse runs first and reformulateEntity works on its output; most asserts read the
        // reformulated segment.
        SegmentData segment = QueryParser.reformulateEntity(parser.parse(query));

        assertEquals(Arrays.asList("张三", "在", "北京", "的", "花卉"), segment.terms);
        assertEquals(Arrays.asList(144, 1024, 4096), nerTypes(segment));
        // Entity values: 7 for the person, the full name 北京市 for the place and 6 for 花卉.
        assertEquals(Arrays.asList("7", "北京市", "6"), Arrays.asList(segment.nerEntities.get(0).entityValue, segment.nerEntities.get(1).entityValue, segment.nerEntities.get(2).entityValue));
        // 在 carries type 524288 without any tag; 的 has no entity, so the three entities belong to
        // 张三, 北京 and 花卉.
        assertEquals(Arrays.asList(524288), segment.termEntityTypes.get(1));
        assertEquals(query, segment.originalText);
        assertEquals(1, segment.personCount);
        assertEquals(1, segment.locationCount);
        assertEquals(1, segment.labelCount);
        assertEquals(0, segment.albumCount);
        // the one term that is no person, place, stop word or album: 花卉
        assertEquals(1, segment.tagCount);
    }

    @Test
    public void dateLocationTypeNeedsOnlyPlacesAndDates() {
        analyzed("在北京", term("在", "p", 0), term("北京", "ns", 1, "location"));
        QueryParseData place = new QueryParseData();
        place.segments = new ArrayList<>(Arrays.asList(QueryParser.reformulateEntity(parser.parse("在北京"))));
        // 在北京 has a place and no date or label, so it counts as place only.
        assertEquals(DateLocationType.ONLY_LOCATION, place.getDateLocationType());
        assertTrue(place.hasLabelType11());
        assertTrue(place.hasNoLabel());

        // Adding 花卉 makes the query more than dates and places.
        analyzed("北京的花卉", term("北京", "ns", 0, "location"), term("的", "uj", 2), term("花卉", "n", 3, "tags"));
        QueryParseData placeAndLabel = new QueryParseData();
        placeAndLabel.segments = new ArrayList<>(Arrays.asList(QueryParser.reformulateEntity(parser.parse("北京的花卉"))));
        assertEquals(DateLocationType.NOT_ONLY_DATE_AND_LOCATION, placeAndLabel.getDateLocationType());
        assertFalse(placeAndLabel.hasNoLabel());
    }

    @Test
    public void correctionRewritesWordsAndQueries() {
        // word level: the host's "correct" completion through the completion ability of order 4
        ((List) parser.completion.data).add(new SearchAbilityWrapper(3));
        // The stubbed host answers only a correct request for 鲜化, with one type-4096 entry whose
        // text is 鲜花; any other request gets an empty list.
        CompletionHandler.FALLBACK_HELPER.getInstance().stub = request -> {
            Bundle answer = new Bundle();
            ArrayList<QueryCompletionEntry> entries = new ArrayList<>();
            if ("correct".equals(request.getString("COMPLETE_TYPE")) && "鲜化".equals(request.getString("param_complete_query"))) {
                entries.add(new QueryCompletionEntry(4096, "鲜花", "6", "鲜化"));
            }
            answer.putParcelableArrayList("param_complete_result", entries);
            return answer;
        };
        analyzed("鲜化", term("鲜化", "n", 0));

        SegmentData segment = parser.parse("鲜化");

        // The term is replaced by the corrected word, while the entity keeps the typed 鲜化 as
        // entityStr.
        assertEquals(Arrays.asList("鲜花"), segment.terms);
        assertEquals(4096, segment.nerEntities.get(0).entityType);
        assertEquals("鲜化", segment.nerEntities.get(0).entityStr);

        // query level: the correction dictionary
        EntityDictLoader.loadTabDict("correction.txt", EntityDictLoader.entityTypes);
        EntityDictLoader.loaded = true;
        assertEquals("北京", app.search.util.SearchUtils.correctQuery("北惊"));
    }

    @Test
    public void stopWordsAreTypedAndLeftOutOfKeywords() {
        analyzed("全部花卉", term("全部", "n", 0), term("花卉", "n", 2, "tags"));

        SegmentData segment = parser.parse("全部花卉");

        // 全部 carries type 524288 and is the one word left out of the keyword list, which leaves
        // only 花卉.
        assertTrue(segment.termEntityTypes.get(0).contains(524288));
        List<String> keywords = new ArrayList<>();
        // The keyword list holds its elements as Object, so each one is cast.
        for (Object word : segment.tdfData.getSegWords()) {
            keywords.add(((TfidfTermWord) word).word);
        }
        assertEquals(Arrays.asList("花卉"), keywords);
    }

    @Test
    public void reformulateEntityJoinsMultiTermEntities() {
        // dictionary stitching: two untyped terms whose concatenation is an indexed label
        analyzed("结婚照", term("结婚", null, 0), term("照", null, 2));
        // Neither term has a word class, but 结婚照 is typed as a whole, so the two terms merge into
        // one term of type 4096 with value 468.
        SegmentData stitched = QueryParser.reformulateEntity(parser.parse("结婚照"));
        assertEquals(Arrays.asList("结婚照"), stitched.terms);
        assertEquals(Arrays.asList(4096), nerTypes(stitched));
        assertEquals("468", stitched.nerEntities.get(0).entityValue);

        // a condition rule: its terms collapse to one term carrying the rule's types
        ArrayList<Integer> types = new ArrayList<>(Arrays.asList(4096, 4096));
        ArrayList<String> values = new ArrayList<>(Arrays.asList("207", "168"));
        Map<String, ConditionRule> rules = new HashMap<>();
        // The rule has one value set, which is the same as its main values: types 4096 and 4096
        // with values 207 and 168.
        rules.put("情侣合影", new ConditionRule("情侣合影", new ConditionValues(types, values), Collections.singletonList(new ConditionValues(types, values)), false));
        // Rules are read from the shared SqlUtils.cache, which tearDown resets to null.
        SqlUtils.cache = rules;
        analyzed("情侣合影", term("情侣", null, 0), term("合影", null, 2));
        SegmentData combined = QueryParser.reformulateEntity(parser.parse("情侣合影"));
        assertEquals(Arrays.asList("情侣合影"), combined.terms);
        // The merged term carries the rule's two types plus 16777216 with an empty value, so its
        // type and value lists stay the same length.
        assertEquals(Arrays.asList(4096, 4096, 16777216), combined.termEntityTypes.get(0));
        assertEquals(Arrays.asList("207", "168", ""), combined.termEntityValues.get(0));

        // a rule without value sets collapses nothing, so a later rule keeps its own positions
        rules.put("海边日落", new ConditionRule("海边日落", new ConditionValues(types, values), Collections.emptyList(), false));
        analyzed("海边日落情侣合影", term("海边", null, 0), term("日落", null, 2), term("情侣", null, 4), term("合影", null, 6));
        SegmentData both = QueryParser.reformulateEntity(parser.parse("海边日落情侣合影"));
        // 海边日落 has a rule but no value sets, so its two terms stay apart and the following 情侣合影
        // still merges, which gives three terms.
        assertEquals(Arrays.asList("海边", "日落", "情侣合影"), both.terms);
    }

    @Test
    public void completionsAreLookedUpDeduplicatedAndOrdered() {
        CompletionManager manager = parser.completion;
        SeasonSearchAbility seasons = new SeasonSearchAbility();
        ((List) manager.data).add(seasons);
        // The season ability is found as type 0, and nothing answers type 4.
        assertEquals(seasons, manager.getAbilityByType(0));
        assertNull(manager.getAbilityByType(4));
        List<QueryCompletionEntry2> season = manager.lookup(seasons, "春天");
        // Looking up 春天 gives a second entry of type 7 with value 3,5.
        assertEquals(7, season.get(1).entityType);
        assertEquals("3,5", season.get(1).entityValue);

        QueryCompletionEntry2 city = new QueryCompletionEntry2(1024, "北京市", "北京市", "北京");
        QueryCompletionEntry2 road = new QueryCompletionEntry2(1536, "北京路", "北京路", "北京");
        QueryCompletionEntry2 district = new QueryCompletionEntry2(1280, "北京西城区", "西城区", "北京");
        // The two 北京路 entries of type 1536 differ only in the last argument; one is dropped, which
        // leaves three.
        ArrayList<QueryCompletionEntry2> entries = CompletionManager.distinctEntries(Arrays.asList(district, road, city, new QueryCompletionEntry2(1536, "北京路", "北京路", "北京路")));
        assertEquals(3, entries.size());
        // Sorting gives city (1024), road (1536), then district (1280), so the order is not by
        // type number alone.
        CompletionManager.sortEntries(entries);
        assertEquals(Arrays.asList(city, road, district), entries);
        // a bracket in the query is text, not a pattern
        assertTrue(new QueryCompletionEntry2(4, "2020(", "2020", "2020(").matchesQuery());
    }

    @Test
    public void emptyQueryOrNoAnalyzerGivesNoSegment() {
        assertNull(parser.parse(""));
        // no analyzer: the proxy has no search manager yet
        assertNull(parser.parse("花卉"));
        // reformulateEntity passes null through, so parse and then reformulate can be chained
        // without a check between them.
        assertNull(QueryParser.reformulateEntity(null));
    }
}
