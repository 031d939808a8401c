package app.core;

import android.content.Context;
import android.os.Bundle;

import com.oplus.andes.search.kit.api.IAndesIxleLor;
import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchConfig;

import java.util.ArrayList;
import java.util.List;

import adapter.IxleLorImpl;
import app.classify.Logger;
import app.sql.SqlUtils;

/**
 * Holds the gallery adapter that does the kit's work and forwards the facade's calls to it.
 * Abilities and search entries that arrive before init are kept and handed to the adapter right
 * after its init, so they reach the kit instead of being overwritten or dropped by its setup.
 */
public final class IxleLorCore {
    private static final String TAG = "AndesIxleLor";
    public final IAndesIxleLor adapter;
    private final List<IBizAbility> pendingAbilities = new ArrayList<>();
    private final List<List> pendingEntries = new ArrayList<>();
    private boolean started;

    public IxleLorCore() {
        this.adapter = new IxleLorImpl();
    }

    public final void bindStub(IAndesIxleLor.IStub stub) {
        this.adapter.bindStub(stub);
    }

    public final Bundle call(Bundle bundle) {
        return this.adapter.call(bundle);
    }

    /**
     * The gallery adapter serves the host the plug-in was loaded into: pkgName must be that host's
     * package. Returns false for any other host, and the adapter is not started.
     */
    public final boolean init(String pkgName, int version, Bundle bundle) {
        Context hostContext;
        synchronized (SqlUtils.class) {
            hostContext = SqlUtils.baseContext;
        }
        if (hostContext == null || !pkgName.equals(hostContext.getPackageName())) {
            return false;
        }
        this.adapter.init(pkgName, version, bundle);
        List<IBizAbility> abilities;
        List<List> entries;
        synchronized (this) {
            this.started = true;
            abilities = new ArrayList<>(this.pendingAbilities);
            entries = new ArrayList<>(this.pendingEntries);
            this.pendingAbilities.clear();
            this.pendingEntries.clear();
        }
        for (IBizAbility ability : abilities) {
            this.adapter.registerAbility(ability);
        }
        for (List entry : entries) {
            this.adapter.registerSearchEntry(entry);
        }
        Logger.logInfo(TAG, "init host=" + pkgName + ", " + version + ", abilities: " + abilities.size() + ", entries: " + entries.size());
        return true;
    }

    public final void onDataChange(Bundle bundle) {
        this.adapter.onDataChange(bundle);
    }

    public final void registerAbility(IBizAbility ability) {
        synchronized (this) {
            if (!this.started) {
                this.pendingAbilities.add(ability);
                return;
            }
        }
        this.adapter.registerAbility(ability);
    }

    public final void registerSearchEntry(List entries) {
        synchronized (this) {
            if (!this.started) {
                this.pendingEntries.add(entries);
                return;
            }
        }
        this.adapter.registerSearchEntry(entries);
    }

    public final void release() {
        synchronized (this) {
            this.pendingAbilities.clear();
            this.pendingEntries.clear();
            this.started = false;
        }
        this.adapter.release();
    }

    public final ISearchResults search(String query, SearchConfig config) {
        return this.adapter.search(query, config);
    }
}
