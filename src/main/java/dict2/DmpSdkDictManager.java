/*
 * Writes each named word set as a sorted file under the app's files directory in "dmp_dict", hands
 * the files to a DmpClient through FileProvider content URIs, and gives the same words to
 * DictManager as a word-to-dictionary-names map. updateDict drives the whole path: buildDictMap
 * merges, writes and hashes the sets into DictConfig items, pushDictsToProvider copies, grants,
 * pushes and revokes, and the failures from both are gathered into the returned pair. The static
 * lock serializes file work across all instances, while the synchronized instance methods
 * serialize updates per instance. Java monitors are reentrant, so pushDictsToProvider can call
 * prepareDictFolder while already holding lock.
 */
package dict2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.oplus.dmp.sdk.common.dict.DictConfig;

import dmp.client.DmpClient;

import app.search2.SearchUtils;
import codec.HexCodec;
import app.dict.error.DictException;
import io.files.FileLineWriter;
import dict.DictManager;
import app.sql.SqlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class DmpSdkDictManager {
    /**
     * Shared by every instance and the static helpers, so two managers never write or copy files
     * in "dmp_dict" at the same time.
     */
    public static final Object lock = new Object();

    public final DmpClient provider;
    /**
     * The value -1, like a null provider, makes pushDictsToProvider skip the push and report every
     * dictionary as failed.
     */
    public final int providerVersion;

    public DmpSdkDictManager(DmpClient provider, int providerVersion) {
        this.provider = provider;
        this.providerVersion = providerVersion;
    }

    /**
     * Builds the folder path under the lock and only logs; the folder and its files stay in place,
     * so later pushes can reuse them.
     */
    public static void cleanDictProviderFolder() {
        synchronized (lock) {
            SearchUtils.checkAttached();
            String assetsFolderPath = SearchUtils.appContext.getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
            File folder = new File(assetsFolderPath);
            SqlUtils.logDebug("DmpSdkDictManager", "DmpSdkDictManager cleanDictProviderFolder don't delete file");
        }
    }

    /**
     * Ensures the dictionary file sits in "dmp_dict" and points dictItem there, copying it first
     * when it lives elsewhere; a failed copy throws IOException before dictItem is changed.
     */
    public static void prepareDictFolder(DictConfig dictItem) throws IOException {
        String dictFileFolderPath = dictItem.getDictFileFolderPath();
        // Only one trailing separator is removed, so "/files/dmp_dict/" becomes "/files/dmp_dict"
        // and then matches the exact string comparison below.
        if (dictFileFolderPath.endsWith(File.separator)) {
            dictFileFolderPath =
                    dictFileFolderPath.substring(0, dictFileFolderPath.length() - File.separator.length());
            dictItem.setDictFileFolderPath(dictFileFolderPath);
        }

        SearchUtils.checkAttached();
        String assetsFolderPath = SearchUtils.appContext.getFilesDir().getAbsolutePath() + File.separator + "dmp_dict";
        // The file is already in place, so copying it onto itself is skipped.
        if (assetsFolderPath.equals(dictFileFolderPath)) {
            return;
        }
        synchronized (lock) {
            // copy file to provider folder
            File assetsFolder = new File(assetsFolderPath);
            if (!assetsFolder.exists()) {
                assetsFolder.mkdirs();
            }
            // REPLACE_EXISTING lets a newer file with the same name overwrite the earlier copy.
            Files.copy(
                    Paths.get(dictItem.getDictFileFolderPath(), dictItem.getDictFileName()),
                    Paths.get(assetsFolderPath, dictItem.getDictFileName()),
                    StandardCopyOption.REPLACE_EXISTING
            );
        }
        dictItem.setDictFileFolderPath(assetsFolderPath);
    }

    /**
     * Returns null only when the lists differ in length; otherwise each distinct name that was
     * written and hashed maps to its DictConfig, and names that failed are simply absent.
     */
    public static HashMap<String, DictConfig> buildDictMap(List<String> dictNames, List<HashSet<String>> contents) {
        if (dictNames.size() != contents.size()) {
            SqlUtils.logError("DmpSdkDictManager", "dictName or dictContents has error");
            return null;
        }
        StringBuilder assetsFolderPathBuilder = new StringBuilder();
        SearchUtils.checkAttached();
        String assetsFolderPath = assetsFolderPathBuilder
                .append(SearchUtils.appContext.getFilesDir().getAbsolutePath()).append(File.separator).append("dmp_dict").toString();
        File assetsFolder = new File(assetsFolderPath);
        // A plain file holding the folder's name would make mkdirs fail, so it is removed first.
        if (assetsFolder.isFile()) {
            assetsFolder.delete();
        }
        if (!assetsFolder.exists()) {
            assetsFolder.mkdirs();
        }

        int size = dictNames.size();

        HashMap<String, DictConfig> dictItemHashMap = new HashMap<>();
        HashMap<String, HashSet<String>> cacheHashMap = new HashMap<>();
        for (int index = 0; index < size; ++index) {
            String dictName = dictNames.get(index);
            HashSet<String> dictWords = contents.get(index);

            // Entries with a null name or null set are skipped; repeated names are merged, e.g.
            // names [a, b, a] with sets [{x}, {y}, {z, ""}] give a:{x, z} and b:{y}, the empty
            // word dropped.
            if (dictName != null && dictWords != null) {
                // 不直接覆盖对应key的值
                HashSet<String> set = cacheHashMap.computeIfAbsent(dictName, k -> new HashSet<>());
                set.addAll(dictWords.stream().filter(word -> !TextUtils.isEmpty(word)).collect(Collectors.toSet()));
            }
        }

        for (Map.Entry<String, HashSet<String>> entry : cacheHashMap.entrySet()) {
            String dictName = entry.getKey();
            HashSet<String> vals = entry.getValue();
            // Sorting fixes the line order, so the same words always give the same file bytes and
            // digest.
            List<String> sortedList = vals.stream().sorted().collect(Collectors.toList());
            synchronized (lock) {
                String dictFileName = dictName + ".ramdict";
                File resultFile = new File(assetsFolderPath + File.separator + dictFileName);
                try {
                    if (!resultFile.exists()) {
                        resultFile.createNewFile();
                    }
                    FileLineWriter.writeLinesToFile(resultFile, sortedList);
                } catch (IOException ex) {
                    SqlUtils.logWarn("DmpSdkDictManager", "write dict to provider dict folder path failed! message = "
                            + ex.getMessage());
                    // A dictionary whose file could not be written gets no entry, which updateDict
                    // reports as failed.
                    continue;
                }

                try (FileInputStream fis = new FileInputStream(resultFile)) {
                    // The hex-encoded digest of the written file is stored with the config and
                    // sent along with it.
                    String md5 = new String(HexCodec.encode(app.search.util.SearchUtils.computeMd5(fis)));
                    DictSource dictSource = DictSource.SYSTEM_FILE;
                    // The blank check runs after the file is written, so a blank name can still
                    // leave a ".ramdict" file behind.
                    if (SqlUtils.isBlank(dictName)) {
                        throw new DictException("mDictName is null", 7);
                    }
                    DictConfig dictItem = new DictConfig();
                    DictConfig.setDictName2(dictItem, dictName);
                    DictConfig.setDictFileName2(dictItem, dictFileName);
                    DictConfig.setDictFileFolderPath2(dictItem, assetsFolderPath);
                    DictConfig.resetDictType(dictItem);
                    DictConfig.resetElemType(dictItem);
                    DictConfig.clearSplitRegex(dictItem);
                    DictConfig.setDigest2(dictItem, md5);
                    DictConfig.setFileLocationType(dictItem, dictSource);
                    DictConfig.enableCache(dictItem);
                    dictItemHashMap.put(dictName, dictItem);
                } catch (IOException ex) {
                    SqlUtils.logWarn("DmpSdkDictManager", "calculate md5 for dict file failed, message = "
                            + ex.getMessage());
                }
            }
        }
        return dictItemHashMap;
    }

    /**
     * Returns the names that failed to build or push, and the names DictManager failed to load;
     * unequal list lengths throw before any file is touched.
     */
    public final synchronized Pair<List<String>, List<String>> updateDict(List<String> dictNames, List<HashSet<String>> contents, boolean immediately) throws IOException {
        if (dictNames.size() != contents.size()) {
            throw new IllegalArgumentException("dictNames and dictContents length is not equal");
        }
        List<String> failedUpdateDicts = new ArrayList<>();
        // build the argument of provider.updateDict function
        HashMap<String, DictConfig> updateDictMap = buildDictMap(dictNames, contents);
        // buildDictMap cannot return null here since lengths were checked; a failed name listed
        // twice is reported twice.
        for (String dictName : dictNames) {
            if (!updateDictMap.containsKey(dictName)) {
                failedUpdateDicts.add(dictName);
            }
        }

        ArrayList<DictConfig> updateDicts = new ArrayList<>(updateDictMap.values());
        // update dict to provider to copy the dict file to cache folder
        List<String> providerFailedUpdateDicts = pushDictsToProvider(updateDicts, immediately);
        failedUpdateDicts.addAll(providerFailedUpdateDicts);

        // clean up the provider dict folder (files are kept)
        cleanDictProviderFolder();

        // reverse the dictName-contents lists to a word-dictNames map
        HashMap<String, List<String>> dictMap = new HashMap<>();
        // Uses the raw inputs, not the filtered files, so words from dictionaries that failed to
        // push still reach DictManager, e.g. a:{x} and b:{x} give x→[a, b].
        for (int index = 0; index < dictNames.size(); ++index) {
            String dictName = dictNames.get(index);
            HashSet<String> word = contents.get(index);
            if (word == null) {
                continue;
            }
            for (String vword : word) {
                if (!dictMap.containsKey(vword)) {
                    dictMap.put(vword, new ArrayList<>());
                }
                List<String> vecDict = dictMap.get(vword);
                vecDict.add(dictName);
            }
        }

        ArrayList<String> failedLoadDicts = new ArrayList<>();
        // The pushed words become the dynamic NER dictionary, which loadNerDict merges with the
        // local NER dictionaries. When DictManager is not initialized, nothing is loaded and
        // failedLoadDicts stays empty.
        DictManager.getInstance().nonTimeConfigNerDict = dictMap;
        if (DictManager.getInstance().isInitialized()) {
            DictManager.getInstance().loadNerDict(failedLoadDicts);
        }

        return Pair.create(failedUpdateDicts, failedLoadDicts);
    }

    /**
     * Returns names that failed; every name is returned as failed when there is no provider or the
     * provider gives back no result Bundle.
     */
    public final synchronized List<String> pushDictsToProvider(ArrayList<DictConfig> dicts, boolean immediately) throws IOException {
        if (provider == null || providerVersion == -1) {
            return dicts.stream().map(DictConfig::getDictName).collect(Collectors.toList());
        }

        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<DictConfig> validDictItems = new ArrayList<>();

        // dicts that push to provider failed.
        ArrayList<String> failedDicts = new ArrayList<>();

        synchronized (lock) {
            for (DictConfig dictItem : dicts) {
                // 复制成功 才能继续
                prepareDictFolder(dictItem);
                String dictFilePath = dictItem.getDictFileFolderPath() +
                        File.separator + dictItem.getDictFileName();
                File file = new File(dictFilePath);
                // Only items whose file exists are sent; missing ones are recorded locally as
                // failed.
                if (file.exists() && file.isFile()) {
                    SearchUtils.checkAttached();
                    Context context = SearchUtils.appContext;
                    SearchUtils.checkAttached();
                    // build the Uri and grant permission
                    Uri fileUri = FileProvider.getUriForFile(
                            context,
                            SearchUtils.cachedName + ".custom.DictProvider", file);
                    // Read and write access is granted per URI so the receiving package can open
                    // the files during the updateDict call.
                    context.grantUriPermission("com.oplus.dmp", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    uris.add(fileUri);
                    validDictItems.add(dictItem);
                } else {
                    SqlUtils.logInfo("DmpSdkDictManager", "updateDict wrong: not exist dictionary or provide wrong file,name = ["
                            + dictItem.getDictName() + "]");
                    // failed this dict
                    failedDicts.add(dictItem.getDictName());
                }
            }
            // validDictItems and uris are built in the same order, so the provider can pair each
            // config with its file.
            Bundle bundle = provider.updateDict(validDictItems, uris, immediately);
            // revoke the granted permission
            for (Uri uri : uris) {
                SearchUtils.checkAttached();
                SearchUtils.appContext.revokeUriPermission("com.oplus.dmp", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // extract the real failed dicts
            List<String> realFailedUpdateDicts = null;
            // A non-null Bundle means the provider answered; its failedUpdateDicts and
            // failedCopyDicts lists are added to the local missing-file failures.
            if (bundle != null) {
                realFailedUpdateDicts = new ArrayList<>();
                ArrayList<String> otherFailedUpdate = bundle.getStringArrayList("failedUpdateDicts");
                if (otherFailedUpdate != null) {
                    realFailedUpdateDicts.addAll(otherFailedUpdate);
                }
                ArrayList<String> failedCopyDicts = bundle.getStringArrayList("failedCopyDicts");
                if (failedCopyDicts != null) {
                    realFailedUpdateDicts.addAll(failedCopyDicts);
                }
            }
            if (realFailedUpdateDicts != null) {
                failedDicts.addAll(realFailedUpdateDicts);
                return failedDicts;
            }
        }
        // With no Bundle there is no per-name result, so every requested name is treated as
        // failed.
        return dicts.stream().map(DictConfig::getDictName).collect(Collectors.toList());
    }
}
