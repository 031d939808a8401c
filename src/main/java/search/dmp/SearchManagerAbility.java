/*
 * Adapts the DMP SearchManager to ThresholdAbility with a fixed threshold of 0.85; the other
 * methods check their arguments for null and then pass them to the IBizAbility and IDmpAbility
 * default implementations.
 */
package search.dmp;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.ability.IDmpAbility;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.dmp.sdk.SearchManager;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SearchManagerAbility implements ThresholdAbility {
    public final float threshold;

    public SearchManagerAbility() {
        // The instance is fetched only to check it is non-null and is not stored, so construction
        // fails fast if SearchManager.getInstance returns null.
        SearchManager searchManager = SearchManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(searchManager, "getInstance(...)");
        // A final field set once, so it cannot change after construction.
        this.threshold = 0.85f;
    }

    @Override
    public final float getThreshold() {
        return this.threshold;
    }

    public final void addCustom(HashMap dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        // Throws before delegating if dict is null; the entries are handled by IDmpAbility's
        // default addCustom.
        IDmpAbility.DefaultImpls.addCustom(this, dict);
    }

    public final void asyncCall(String query, Bundle request, IAbilityCallback callback) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        IBizAbility.DefaultImpls.asyncCall(this, query, request, callback);
    }

    public final Bundle call(String query, Bundle request) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(request, "request");
        // Returns whatever the IBizAbility default call produces.
        return IBizAbility.DefaultImpls.call(this, query, request);
    }

    @Override
    public final int getAbilityType() {
        return IDmpAbility.DefaultImpls.getAbilityType(this);
    }
}
