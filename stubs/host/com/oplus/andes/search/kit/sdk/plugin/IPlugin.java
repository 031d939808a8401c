// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.sdk.plugin;

import android.content.Context;
import android.util.Pair;

/** Entry point of a plug-in as the host loads it. */
public interface IPlugin {
    /** Reports back to the host once init has run. */
    interface IInitListener {
        void onInitSuccess();
    }

    <T> T createInstance(Class<T> clazz);

    <T> T getInstance(Class<T> clazz);

    void init(Context hostContext, Context pluginContext, IInitListener initListener);

    void deInit();

    boolean isInit();

    /** Host and plug-in swap version names and codes; the plug-in answers with its own. */
    Pair<String, Integer> exchangeVersion(String sdkVersion, int sdkVersionCode);

    String getPluginName();

    String getVersion();

    int getVersionCode();

    boolean isSupportFeature(String feature);
}
