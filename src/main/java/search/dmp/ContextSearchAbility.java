/*
 * Adapts a search ability bound to an Android Context to the ThresholdAbility contract, with a
 * fixed score threshold of 0.95. The custom-dictionary, call and ability-type methods check their
 * arguments for null and then pass them to the interface's default implementations.
 */
package search.dmp;

import android.content.Context;
import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.ability.IDmpAbility;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class ContextSearchAbility implements ThresholdAbility {
    public final Context context;
    /**
     * Starts as false.
     */
    public final AtomicBoolean initialized;

    public ContextSearchAbility(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.initialized = new AtomicBoolean(false);
    }

    @Override
    public final float getThreshold() {
        // Higher than SearchManagerAbility's 0.85, so this ability needs a stronger score than
        // that one.
        return 0.95f;
    }

    public final void addCustom(HashMap dict) {
        Intrinsics.checkNotNullParameter(dict, "dict");
        // Delegates to the DefaultImpls bridge, which Kotlin generates for interface methods that
        // have a body, so the behaviour is whatever IDmpAbility defines.
        IDmpAbility.DefaultImpls.addCustom(this, dict);
    }

    public final void asyncCall(String query, Bundle request, IAbilityCallback callback) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Kotlin null checks throw before delegating if query, request or callback is null.
        IBizAbility.DefaultImpls.asyncCall(this, query, request, callback);
    }

    public final Bundle call(String query, Bundle request) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(request, "request");
        return IBizAbility.DefaultImpls.call(this, query, request);
    }

    @Override
    public final int getAbilityType() {
        // The ability type is not fixed here; it comes from IDmpAbility's default.
        return IDmpAbility.DefaultImpls.getAbilityType(this);
    }
}
