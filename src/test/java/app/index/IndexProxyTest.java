/*
 * Tests the index proxy against a content provider registered under the service's authority.
 * setConfig must deliver the schema as JSON. addDocuments must send the documents as column
 * arrays, halve any refused batch until each part is accepted, and return an error list that is
 * empty on success. setUp resets the channel's static state before each test and sets a two-field
 * schema.
 */
package app.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.error.ErrorResult;
import app.sql.SqlUtils;

import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter;

import index.config.DataType;
import index.config.FieldBuilder;
import index.config.IdentificationBuilder;
import index.config.IndexConfig;
import index.config.IndexConfigBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logimpl.DefaultDmpLogger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import text.normalize.SearchQueryBuilder;

import testsupport.ServiceChannel;

/**
 * The index schema and the documents as they reach the service's "index" channel.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexProxyTest {

    /** The "index" channel: keeps the schema and every add request; refuses batches over maxBatch. */
    public static class IndexChannel extends ServiceChannel {
        /**
         * The last schema JSON received by setConfig, which getConfig returns.
         */
        static String config;
        /**
         * Every add request in order, refused ones included, so tests can read back each batch
         * size that was tried.
         */
        static final List<Bundle> adds = new ArrayList<>();
        /**
         * The largest identification array accepted; a longer one is refused with errorCode -2.
         */
        static int maxBatch;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            Bundle out = new Bundle();
            Bundle data = extras.getBundle("data");
            // The operation name comes from the extras, not from the method argument.
            switch (extras.getString("method")) {
                case "getIndexState":
                    out.putString("data", "OK");
                    break;
                case "setConfig":
                    config = data.getString("data");
                    break;
                case "getConfig":
                    out.putString("data", config);
                    break;
                case "add":
                    adds.add(data);
                    if (data.getIntArray("identification").length > maxBatch) {
                        // The tests expect addDocuments to split a batch refused with this code
                        // and message.
                        reply.putInt("errorCode", -2);
                        reply.putString("errorMessage", "data parcel size too large");
                        return reply;
                    }
                    break;
                default:
                    // An unknown operation fails with code 1 and no data bundle.
                    reply.putInt("errorCode", 1);
                    return reply;
            }
            reply.putInt("errorCode", 0);
            reply.putBundle("data", out);
            return reply;
        }
    }

    private IndexProxy proxy;

    @Before
    public void setUp() throws Exception {
        SqlUtils.logger = new DefaultDmpLogger();
        app.search2.SearchUtils.appContext = RuntimeEnvironment.getApplication();
        IndexChannel.config = null;
        IndexChannel.adds.clear();
        IndexChannel.maxBatch = Integer.MAX_VALUE;
        Robolectric.setupContentProvider(IndexChannel.class, "com.oplus.dmp.server");

        // An int identification field and a title field that is lowered and then split at
        // whitespace.
        IndexConfigBuilder builder = new IndexConfigBuilder().setVersion(1).setMaxDocumentCount(1000);
        builder.addField(new IdentificationBuilder().setDataType(DataType.DATA_TYPE_INT).setStored(true).build());
        builder.addField(new FieldBuilder().setName("title").setDataType(DataType.DATA_TYPE_STRING)
                .setTokenizers(new ArrayList<>(Arrays.asList(Normalizer.TO_LOWER, Segmenter.CUT_WHITESPACE)))
                .setMaxPositionCount(100).setStored(true).build());
        proxy = new IndexProxy("com.example#gallery");
        // setConfig must succeed, because the schema test reads IndexChannel.config.
        assertTrue(proxy.setConfig(builder.build()));
    }

    private static ArrayList<Document> documents(String... titles) {
        ArrayList<Document> documents = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Ids run from 1 and every checksum is 0; the asserts on identification and checksum
            // depend on this.
            Document document = new Document(i + 1, 0L);
            document.putString("title", titles[i]);
            documents.add(document);
        }
        return documents;
    }

    private static List<Integer> batchSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (Bundle add : IndexChannel.adds) {
            sizes.add(add.getIntArray("identification").length);
        }
        return sizes;
    }

    @Test
    public void schemaAndDocumentsReachTheService() throws Exception {
        JSONArray fields = new JSONObject(IndexChannel.config).getJSONArray("fields");
        // Each field sits in the array as a JSON string, so it is read with getString and then
        // parsed.
        JSONObject identification = new JSONObject(fields.getString(0));
        JSONObject title = new JSONObject(fields.getString(1));
        assertEquals("identification", identification.getString("name"));
        assertEquals("int", identification.getString("type"));
        assertEquals("[\"ToLower\",\"CutWhiteSpace\"]", title.getJSONArray("tokenizers").toString());
        // A checksum field comes third, though the builder declared only two fields.
        assertEquals("checksum", new JSONObject(fields.getString(2)).getString("name"));

        SearchQueryBuilder errors = proxy.addDocuments(documents("Cat", "Dog"));

        // No tokens means no errors.
        assertTrue(errors.hasNoTokens());
        Bundle add = IndexChannel.adds.get(0);
        assertArrayEquals(new int[] {1, 2}, add.getIntArray("identification"));
        assertArrayEquals(new String[] {"Cat", "Dog"}, add.getStringArray("title"));
        assertArrayEquals(new long[] {0L, 0L}, add.getLongArray("checksum"));
    }

    @Test
    public void refusedBatchIsHalvedUntilAccepted() {
        IndexChannel.maxBatch = 1;

        SearchQueryBuilder errors = proxy.addDocuments(documents("a", "b", "c"));

        assertTrue(errors.hasNoTokens());
        // With maxBatch 1: the 3 is refused and split into 1 and 2; the 1 passes; the 2 is refused
        // and split into 1 and 1, which pass.
        assertEquals(Arrays.asList(3, 1, 2, 1, 1), batchSizes());
    }

    @Test
    public void pullFlagCapsBatchesAtTenDocumentsOrWhatIsLeft() {
        // With this property set, the three documents must go in a single batch.
        System.setProperty("dmp_donate_docments_pull", "1");
        try {
            SearchQueryBuilder errors = proxy.addDocuments(documents("a", "b", "c"));

            assertTrue(errors.hasNoTokens());
            assertEquals(Arrays.asList(3), batchSizes());
        } finally {
            // Cleared in finally so that the property does not carry over to other tests in the
            // same JVM.
            System.clearProperty("dmp_donate_docments_pull");
        }
    }

    @Test
    public void singleDocumentStillRefusedIsReported() {
        // maxBatch 0 refuses even one document; a batch of one is not split again, and its -2
        // comes back as the first error token.
        IndexChannel.maxBatch = 0;

        SearchQueryBuilder errors = proxy.addDocuments(documents("a"));

        assertEquals(Arrays.asList(1), batchSizes());
        ErrorResult error = (ErrorResult) errors.tokens.get(0);
        assertEquals(-2, error.errorCode);
    }
}
