/*
 * Covers two dictionary readers backed by temporary UTF-8 files. One reader splits lines into
 * terms, and the other collects trimmed stop words. It also checks that a bad split pattern fails
 * in the constructor and that a missing file gives an empty store.
 */
package braletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.base.AppHelper;
import app.dict.error.DictException;
import app.sql.SqlUtils;
import logimpl.DefaultDmpLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictReadersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Puts a logger into SqlUtils' static field before each test.
        SqlUtils.logger = new DefaultDmpLogger();
    }

    /**
     * Writes the text as UTF-8 to a new temporary file and wraps its path in AppHelper, which the
     * readers take.
     */
    private AppHelper file(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new AppHelper(file.getPath());
    }

    @Test
    public void everyLineIsParsed() throws Exception {
        // Lines are split on runs of whitespace and blank lines add nothing; every term here is
        // two characters long, so maxLength is 2.
        SimpleTermDictReader terms = new SimpleTermDictReader(file("西湖\n海边  日落\n\n图片\n"), "\\s+");
        terms.initDict();
        assertEquals(new HashSet<>(Arrays.asList("西湖", "海边", "日落", "图片")), terms.termDict.terms);
        assertEquals(2, terms.termDict.maxLength);

        // The seed set holds "旧", yet the store ends up with only the two words read from the
        // file. Spaces around " 的 " are trimmed, and the empty line is skipped.
        StopWordDictReader stopWords = new StopWordDictReader(new HashSet<>(Arrays.asList("旧")), file(" 的 \n\n了\n"));
        stopWords.initDict();
        assertEquals(new HashSet<>(Arrays.asList("的", "了")), stopWords.store);
    }

    @Test
    public void badRegexOrMissingFile() throws Exception {
        try {
            // "[" is not a valid regex, so the constructor throws a DictException with code 22.
            new SimpleTermDictReader(file(""), "[");
            fail();
        } catch (DictException e) {
            assertEquals(22, e.code);
        }
        // A missing file does not throw; initDict leaves the store empty.
        StopWordDictReader missing = new StopWordDictReader(new HashSet<>(), new AppHelper(folder.getRoot() + "/none.txt"));
        missing.initDict();
        assertTrue(((HashSet<?>) missing.store).isEmpty());
    }
}
