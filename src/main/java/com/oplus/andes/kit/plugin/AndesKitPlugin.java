/*
 * Exposes the search kit to a host through the plugin interface. The host calls init with its own
 * and the plugin's contexts, and only while the plugin is initialised do createInstance and
 * getInstance hand out the lazily built IxleLorImpl singleton for the IAndesIxleLor interface.
 * init publishes both contexts into SqlUtils' static fields under the SqlUtils class lock. deInit
 * only clears the flag, so the contexts stay set afterwards. An AtomicBoolean holds the state, so
 * threads that check it see the latest init or deInit.
 */
package com.oplus.andes.kit.plugin;

import app.ixlelor.IxleLorImpl;

import app.plugin.KitCompanion;

import android.content.Context;
import android.util.Pair;

import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.sdk.plugin.IPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

import app.classify.Logger;

import kotlin.jvm.internal.Intrinsics;

import app.sql.SqlUtils;

import kotlin.Lazy;

public final class AndesKitPlugin implements IPlugin {
    /**
     * Set by init and cleared by deInit; while it is false, both instance getters return null.
     */
    private final AtomicBoolean isInit;
    private Context pluginContext;
    private Context hostContext;
    public static final KitCompanion Companion = new KitCompanion();
    private static final String TAG = "AndesKitPlugin";
    /**
     * Recorded by exchangeVersion and logged there.
     */
    private String sdkVersionName;
    private int sdkVersionCode;

    public AndesKitPlugin() {
        this.isInit = new AtomicBoolean(false);
    }

    /**
     * Both this method and getInstance return the same lazily created object, so no new instance
     * is made per call; any class other than IAndesIxleLor, or any call before init, yields null.
     */
    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public <T> T createInstance(Class<T> clazz) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        if (!this.isInit.get()) {
            return null;
        }
        return clazz.equals(IAndesIxleLor.class) ? (T) (IxleLorImpl) ((Lazy) IxleLorImpl.lazyInstance).getValue() : null;
    }

    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public void deInit() {
        this.isInit.set(false);
    }

    /**
     * Stores and logs the SDK's version, then answers with the plugin's fixed version name and
     * code, the same values that getVersion and getVersionCode return.
     */
    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public Pair<String, Integer> exchangeVersion(String sdkVersion, int sdkVersionCode) {
        Intrinsics.checkNotNullParameter(sdkVersion, "sdkVersion");
        this.sdkVersionName = sdkVersion;
        this.sdkVersionCode = sdkVersionCode;
        Logger.logInfo(TAG, "sdk version:" + this.sdkVersionName + "," + this.sdkVersionCode);
        Logger.logInfo(TAG, "plugin version:3.1.8, 3001008, overseas");
        return new Pair<>("3.1.8", 3001008);
    }

    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public <T> T getInstance(Class<T> clazz) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        if (!this.isInit.get()) {
            return null;
        }
        return clazz.equals(IAndesIxleLor.class) ? (T) (IxleLorImpl) ((Lazy) IxleLorImpl.lazyInstance).getValue() : null;
    }

    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public String getPluginName() {
        return "search_kit_plugin";
    }

    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public String getVersion() {
        return "3.1.8";
    }

    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public int getVersionCode() {
        return 3001008;
    }

    /**
     * Keeps both contexts in fields, marks the plugin ready, then copies the plugin's application
     * context and the host context into SqlUtils.
     */
    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public void init(Context hostContext, Context pluginContext, IPlugin.IInitListener initListener) {
        Intrinsics.checkNotNullParameter(hostContext, "hostContext");
        Intrinsics.checkNotNullParameter(pluginContext, "pluginContext");
        Intrinsics.checkNotNullParameter(initListener, "initListener");
        this.hostContext = hostContext;
        this.pluginContext = pluginContext;
        this.isInit.set(true);
        synchronized (SqlUtils.class) {
            // The plugin context's application context is stored rather than the plugin context
            // itself.
            SqlUtils.appContext = pluginContext.getApplicationContext();
            SqlUtils.appContext.getPackageName();
        }
        synchronized (SqlUtils.class) {
            // The host context is stored as given, not its application context.
            SqlUtils.baseContext = hostContext;
        }
        // Reported last, so a host that starts the kit from this callback finds both contexts set.
        initListener.onInitSuccess();
    }

    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public boolean isInit() {
        return this.isInit.get();
    }

    /**
     * No optional features are reported: every non-null name gets false.
     */
    @Override // com.oplus.andes.search.kit.sdk.plugin.IPlugin
    public boolean isSupportFeature(String feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return false;
    }
}
