/*
 * Sends version negotiation and dictionary update requests through one remote caller created for
 * the "main" endpoint. Arguments are packed into a Bundle, and replies are read back as Bundles.
 */
package dmp.client;

import app.dict.loader.StringOps;
import app.dmp.remote.DmpProviderCaller;
import app.dmp.util.SearchUtilsKt;
import app.search2.SearchUtils;
import app.sql.SqlUtils;

import android.os.Bundle;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;

public final class DmpClient {
    public final DmpProviderCaller service;

    public DmpClient() {
        service = new DmpProviderCaller("main");
    }

    /**
     * Prefers the server's list under "api_versions" and falls back to a single positive "result"
     * value. It returns -1 when the call yields null or neither field is usable. The actual match
     * is delegated to findMaxCommonVersion, with the supported versions passed first.
     */
    public final int checkApiVersion(int[] supportedVersions) {
        Bundle args = new Bundle();
        args.putIntArray("versions", supportedVersions);
        
        Object result = service.call("checkVersion", args);
        if (result == null) {
            return -1;
        }
        
        Bundle response = (Bundle) result;
        int[] apiVersions = response.getIntArray("api_versions");
        
        if (apiVersions != null && apiVersions.length > 0) {
            SqlUtils.logDebug("SearchManager", "checkApiVersion, dmpVersionArray: " + Arrays.toString(apiVersions));
            return SearchUtilsKt.findMaxCommonVersion(supportedVersions, apiVersions);
        }

        // Bundle.getInt returns 0 for a missing key, so an absent "result" falls through to -1
        // just like a non-positive one.
        int dmpVersion = response.getInt("result");
        if (dmpVersion > 0) {
            SqlUtils.logDebug("SearchManager", StringOps.appendInt(dmpVersion, "checkApiVersion, dmpVersion: "));
            return SearchUtilsKt.findMaxCommonVersion(supportedVersions, new int[]{dmpVersion});
        }

        return -1;
    }

    /**
     * returnList travels as "uris", updateList is serialized to JSON as "dictConfigs", and
     * fromGallery is sent as the "isStemming" flag. Instant processing is always requested, and
     * the raw reply Bundle is returned, which may be null.
     */
    public final Bundle updateDict(ArrayList updateList, ArrayList returnList, boolean fromGallery) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("uris", returnList);
        args.putString("method", "update");
        args.putString("dictConfigs", GsonHelper.toJson(updateList));
        // cachedName is assigned in PhotosKit.setupKit, and only when that method received a
        // non-null context.
        args.putString("callingPackage", SearchUtils.cachedName);
        args.putBoolean("doInstantly", true);
        args.putBoolean("isStemming", fromGallery);
        
        return (Bundle) service.call("processRemoteDict", args);
    }
}
