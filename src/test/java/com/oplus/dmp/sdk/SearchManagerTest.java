/*
 * Tests SearchManager's version handshake with the search service. MainChannel records the extras
 * of the checkVersion call and returns a prepared reply. start registers that channel unless the
 * service versions are null, then initialises the singleton manager with client version 1. reset
 * destroys the singleton before and after every test. A reply offering {1, 2} makes the service
 * available and gives a client for the host's index; a reply offering {7}, or no service at all,
 * leaves the manager unavailable with no client.
 */
package com.oplus.dmp.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import app.index.IndexProxy;

import com.oplus.dmp.sdk.client.SearchClient;

import invalidation.DictConfigBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServiceChannel;

/**
 * The version handshake with the search service and the clients it enables.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchManagerTest {

    /** The service's "main" channel: keeps the checkVersion request and answers with reply. */
    public static class MainChannel extends ServiceChannel {
        /**
         * Static because Robolectric creates the provider instance itself; the test reaches it
         * only through these fields.
         */
        static Bundle request;
        static Bundle reply;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any other method or argument gets null.
            if ("main".equals(method) && "checkVersion".equals(arg)) {
                request = extras;
                return reply;
            }
            return null;
        }
    }

    @Before
    @After
    public void reset() {
        // Destroys the singleton's state so no client or version result carries into the next
        // test.
        SearchManager.getInstance().destroy();
    }

    /** Starts the manager as the kit does, against a service that offers these versions. */
    private static SearchManager start(int[] serviceVersions) {
        // A null array registers no provider, so nothing answers at the service authority.
        if (serviceVersions != null) {
            Bundle reply = new Bundle();
            reply.putIntArray("api_versions", serviceVersions);
            MainChannel.reply = reply;
            Robolectric.setupContentProvider(MainChannel.class, "com.oplus.dmp.server");
        }
        SearchManager manager = SearchManager.getInstance();
        // The kit offers only version 1, which must appear in the offered versions for the service
        // to be usable.
        manager.init(RuntimeEnvironment.getApplication(), new InitConfig(new int[] {1}, new DictConfigBuilder().buildConfig()));
        return manager;
    }

    @Test
    public void matchedVersionGivesClientOfHostIndex() {
        SearchManager manager = start(new int[] {1, 2});
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(manager.isRemoteServiceAvailable());
        // The request carries the kit's own version list under "versions".
        assertArrayEquals(new int[] {1}, MainChannel.request.getIntArray("versions"));
        SearchClient client = manager.getClient("gallery");
        // The full index name is the package name, "#", then the index name, e.g.
        // "<package>#gallery".
        assertEquals(context.getPackageName() + "#gallery", client.getIndexFullName());
        assertEquals(IndexProxy.class, client.getIndexProxy().getClass());
    }

    @Test
    public void versionMismatchLeavesNoClient() {
        SearchManager manager = start(new int[] {7});

        assertFalse(manager.isRemoteServiceAvailable());
        assertNull(manager.getClient("gallery"));
    }

    @Test
    public void missingServiceLeavesNoClient() {
        SearchManager manager = start(null);

        assertFalse(manager.isRemoteServiceAvailable());
        assertNull(manager.getClient("gallery"));
    }
}
