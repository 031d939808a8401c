// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.ability;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

/** An ability registered with the kit; getAbilityType tells the kit what it is (2 model, 3 SQLite). */
public interface IBizAbility {
    int getAbilityType();

    void asyncCall(String query, Bundle request, IAbilityCallback callback);

    Bundle call(String query, Bundle request);

    /** Default bodies, called with the ability as first argument. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** Does nothing: the callback is not called. */
        public static void asyncCall(IBizAbility ability, String query, Bundle request, IAbilityCallback callback) {
        }

        /** No answer. */
        public static Bundle call(IBizAbility ability, String query, Bundle request) {
            return null;
        }
    }
}
