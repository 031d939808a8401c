/*
 * Tests DefaultAnalyzer against a provider that answers the service's "analyze" call.
 * AnalyzeChannel records the argument and extras of the call and returns a prepared reply. setUp
 * sets the logger, the application context and a calling package name, clears the reply and
 * registers the channel. terms wraps a JSON term list under "result". The tests check how a
 * request is built and how terms and synonyms are parsed, that a time tag is added locally when
 * the service sends none, and that no reply, or a reply without "result", throws AnalyzeException.
 */
package com.oplus.dmp.sdk.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.sql.SqlUtils;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import errors.AnalyzeException;

import java.util.Arrays;
import java.util.List;

import logimpl.DefaultDmpLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServiceChannel;

/**
 * Query analysis through the service's "analyze" channel.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultAnalyzerTest {

    /** The "analyze" channel: keeps the request and answers with reply. */
    public static class AnalyzeChannel extends ServiceChannel {
        /**
         * Static so the test can read what the provider instance that Robolectric creates
         * received.
         */
        static String arg;
        static Bundle request;
        static Bundle reply;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"analyze".equals(method)) {
                return null;
            }
            // Qualified because the parameter arg hides the field.
            AnalyzeChannel.arg = arg;
            request = extras;
            return reply;
        }
    }

    @Before
    public void setUp() {
        SqlUtils.logger = new DefaultDmpLogger();
        app.search2.SearchUtils.appContext = RuntimeEnvironment.getApplication();
        // This name must come back as callingPackage in the request.
        app.search2.SearchUtils.cachedName = "com.example.host";
        // With no reply set, the channel answers null, which noReplyIsAnAnalyzeException relies
        // on.
        AnalyzeChannel.reply = null;
        Robolectric.setupContentProvider(AnalyzeChannel.class, "com.oplus.dmp.server");
    }

    private static Bundle terms(String json) {
        Bundle reply = new Bundle();
        reply.putString("result", json);
        return reply;
    }

    @Test
    public void serviceTermsBecomeTheResult() throws Exception {
        // The outer array holds one entry per query, and each entry holds term objects; here one
        // term, 猫, with the synonym 猫咪 at similarity 0.9.
        AnalyzeChannel.reply = terms("[[{\"word\":\"猫\",\"weight\":0.8,\"wordClass\":\"n\",\"termPos\":0,"
                + "\"characterPos\":0,\"isStopword\":false,\"synTerms\":[{\"synWord\":\"猫咪\",\"similarity\":0.9}]}]]");

        AnalyzedResult result = new DefaultAnalyzer().analyze("猫");

        // The channel is called with the analyze argument, one query, two normalizers in order,
        // source "sdk" and the package set in setUp.
        assertEquals("query_analyze", AnalyzeChannel.arg);
        assertEquals(Arrays.asList("猫"), AnalyzeChannel.request.getStringArrayList("queries"));
        assertEquals(Arrays.asList("ToSimplifiedChinese", "ToLower"), AnalyzeChannel.request.getStringArrayList("normalizers"));
        assertEquals("sdk", AnalyzeChannel.request.getString("source"));
        assertEquals("com.example.host", AnalyzeChannel.request.getString("callingPackage"));
        List<AnalyzedTerm> analyzed = result.getOriginalQueryAnalyzeResult().getAnalyzedTerms();
        assertEquals("猫", analyzed.get(0).getWord());
        assertEquals("猫咪", analyzed.get(0).getSynTerms().get(0).getSynWord());
    }

    @Test
    public void timeIsDetectedLocallyWhenTheServiceSendsNone() throws Exception {
        // Neither term carries tags; 去年 sits at the start and 猫 at character 2. Only the first
        // term must end up tagged time, and time NER info must be present.
        AnalyzeChannel.reply = terms("[[{\"word\":\"去年\",\"weight\":0.5},{\"word\":\"猫\",\"weight\":0.8,\"characterPos\":2}]]");

        AnalyzedResult.AnalyzedQuery analyzed = new DefaultAnalyzer().analyze("去年猫").getOriginalQueryAnalyzeResult();

        assertTrue(analyzed.getAnalyzedTerms().get(0).getTags().contains("time"));
        assertFalse(analyzed.getAnalyzedTerms().get(1).getTags().contains("time"));
        assertFalse(analyzed.getTimeNerInfos().isEmpty());
    }

    @Test
    public void noReplyIsAnAnalyzeException() {
        assertThrows(AnalyzeException.class, () -> new DefaultAnalyzer().analyze("猫"));
    }

    @Test
    public void replyWithoutTermsIsAnAnalyzeException() {
        // An empty bundle has no "result" key.
        AnalyzeChannel.reply = new Bundle();

        assertThrows(AnalyzeException.class, () -> new DefaultAnalyzer().analyze("猫"));
    }
}
