/*
 * Runs the local analyzer over a Chinese query with the asset dictionaries loaded, and checks the
 * segmented words, their character offsets, tags, the stop word and the single time entity it
 * finds.
 */
package analyzer.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.classify.AssetApk;
import app.sql.SqlUtils;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import dict.DictManager;
import invalidation.DictConfigBuilder;
import logimpl.DefaultDmpLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalAnalyzerTest {

    @Before
    public void setUp() {
        SqlUtils.logger = new DefaultDmpLogger();
        // AssetApk.attach also stores the context in SqlUtils, so both places that read it get the
        // same application.
        app.search2.SearchUtils.appContext = AssetApk.attach();
        // the asset dictionaries that DictConfigBuilder names, loaded afresh
        DictManager.instance = null;
        // init must report success, so a failed dictionary load fails here rather than in the
        // analysis asserts.
        assertTrue(DictManager.getInstance().init(new DictConfigBuilder().buildConfig()));
    }

    @Test
    public void queryIsSegmentedIntoTimeAndDictionaryTerms() {
        // the traditional 圖 is simplified first, so the dictionary word 图片 is found
        AnalyzedResult result = new LocalAnalyzer().analyze("去年西湖的圖片");

        List<AnalyzedTerm> terms = result.getOriginalQueryAnalyzeResult().getAnalyzedTerms();
        List<String> words = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (AnalyzedTerm term : terms) {
            // Each term's position equals its list index, so term positions count terms, stop
            // words included.
            assertEquals(terms.indexOf(term), term.getTermPos());
            if (term.getWord().equals("的")) {
                assertTrue(term.isStopword());
                continue;
            }
            words.add(term.getWord());
            positions.add(term.getCharacterPos());
        }
        assertEquals(Arrays.asList("去年", "西湖", "图片"), words);
        // Character offsets in 去年西湖的图片: 去年 at 0, 西湖 at 2, the stop word 的 at 4 (skipped), 图片 at 5.
        assertEquals(Arrays.asList(0, 2, 5), positions);
        assertEquals(Collections.singleton("time"), terms.get(0).getTags());
        assertEquals(Collections.singleton("location"), terms.get(1).getTags());
        assertEquals(1, result.getOriginalQueryAnalyzeResult().getTimeNerInfos().size());
    }
}
