/*
 * Tests DmpSdkDictManager's custom-dictionary push. MainChannel records the extras of the
 * processRemoteDict call and returns a prepared reply. setUp sets logging and context, clears the
 * request and sets the reply to an empty bundle. It then registers the channel and makes a
 * dmp_dict folder under the files directory resolvable through a FileProvider authority. push
 * builds a manager for a given service version and updates one named dictionary. The tests check
 * what the service receives and what goes into the local NER dictionary, and that dictionary names
 * come back as failed on a reported failure, no reply, or an unmatched version.
 */
package dict2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.core.content.FileProvider;

import app.sql.SqlUtils;

import codec.HexCodec;

import dict.DictManager;

import dmp.client.DmpClient;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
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

import testsupport.ServiceChannel;

/**
 * The custom-dictionary push: the word files handed to the service's "main" channel and the
 * words kept for the local analyzer.
 */
@RunWith(RobolectricTestRunner.class)
public class DmpSdkDictManagerTest {

    /** The "main" channel: keeps each processRemoteDict request and answers with reply. */
    public static class MainChannel extends ServiceChannel {
        /**
         * Static so the test can read what the provider instance that Robolectric creates
         * received.
         */
        static Bundle request;
        static Bundle reply;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("main".equals(method) && "processRemoteDict".equals(arg)) {
                request = extras;
                return reply;
            }
            return null;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SqlUtils.logger = new DefaultDmpLogger();
        app.search2.SearchUtils.appContext = context;
        app.search2.SearchUtils.cachedName = context.getPackageName();
        // Cleared so a test can tell that no call was made; the empty reply lists no failed
        // dictionaries.
        MainChannel.request = null;
        MainChannel.reply = new Bundle();
        Robolectric.setupContentProvider(MainChannel.class, "com.oplus.dmp.server");
        // The authority is the package name plus ".custom.DictProvider", rooted at dmp_dict under
        // the files directory.
        serveDictFolder(context.getPackageName() + ".custom.DictProvider", new File(context.getFilesDir(), "dmp_dict"));
    }

    /**
     * On a device the host's manifest declares the dictionary FileProvider with its paths file;
     * here the paths are handed to FileProvider directly.
     */
    private static void serveDictFolder(String authority, File folder) throws Exception {
        // Builds FileProvider's private path strategy for the authority by reflection and adds the
        // folder as root "dmp_dict".
        Class<?> strategyClass = Class.forName("androidx.core.content.FileProvider$SimplePathStrategy");
        Constructor<?> constructor = strategyClass.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        Object strategy = constructor.newInstance(authority);
        Method addRoot = strategyClass.getDeclaredMethod("addRoot", String.class, File.class);
        addRoot.setAccessible(true);
        addRoot.invoke(strategy, "dmp_dict", folder);
        // Putting the strategy in FileProvider's static sCache map under the authority lets
        // FileProvider build URIs for files in the folder without a manifest entry.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((HashMap<String, Object>) cache.get(null)).put(authority, strategy);
    }

    private static Pair<List<String>, List<String>> push(int serviceVersion, String name, String... words) throws Exception {
        // The service version comes from the caller; -1 is the case where no request is expected.
        DmpSdkDictManager manager = new DmpSdkDictManager(new DmpClient(), serviceVersion);
        return manager.updateDict(Collections.singletonList(name),
                Collections.singletonList(new HashSet<>(Arrays.asList(words))), true);
    }

    @Test
    public void wordsReachServiceAndLocalNer() throws Exception {
        // The empty word is included to show that it stays out of the written file.
        Pair<List<String>, List<String>> failed = push(1, "pet", "猫", "狗", "");

        // first lists the dictionary names that failed; none do here.
        assertTrue(failed.first.isEmpty());
        Bundle request = MainChannel.request;
        assertEquals("update", request.getString("method"));
        assertTrue(request.getBoolean("isStemming"));
        ArrayList<Uri> uris = request.getParcelableArrayList("uris");
        assertEquals(context.getPackageName() + ".custom.DictProvider", uris.get(0).getAuthority());
        JSONObject config = new JSONArray(request.getString("dictConfigs")).getJSONObject(0);
        assertEquals("pet", config.getString("DictName"));
        assertEquals("pet.ramdict", config.getString("DictFileName"));
        byte[] file = Files.readAllBytes(new File(config.getString("DictFileFolderPath"), "pet.ramdict").toPath());
        // The file holds 狗 then 猫, each followed by the line separator, with no line for the empty
        // word.
        assertEquals("狗" + System.lineSeparator() + "猫" + System.lineSeparator(), new String(file));
        // Md5 is the hex-encoded MD5 digest of the file's bytes.
        assertEquals(new String(HexCodec.encode(MessageDigest.getInstance("MD5").digest(file))), config.getString("Md5"));
        assertEquals(Collections.singletonList("pet"), DictManager.getInstance().nonTimeConfigNerDict.get("猫"));
    }

    @Test
    public void serviceFailuresAreReported() throws Exception {
        // Naming "pet" under failedCopyDicts in the reply makes push return it as failed.
        MainChannel.reply.putStringArrayList("failedCopyDicts", new ArrayList<>(Collections.singletonList("pet")));

        assertEquals(Collections.singletonList("pet"), push(1, "pet", "猫").first);
    }

    @Test
    public void noReplyFailsEveryDictionary() throws Exception {
        // A null reply makes every pushed dictionary count as failed.
        MainChannel.reply = null;

        assertEquals(Collections.singletonList("pet"), push(1, "pet", "猫").first);
    }

    @Test
    public void noMatchedServiceVersionSendsNothing() throws Exception {
        // With version -1 the dictionary is reported failed, and the channel never receives a
        // request.
        assertEquals(Collections.singletonList("pet"), push(-1, "pet", "猫").first);
        assertNull(MainChannel.request);
    }
}
