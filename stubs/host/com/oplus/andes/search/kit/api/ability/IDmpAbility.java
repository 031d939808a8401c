// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.ability;

import java.util.HashMap;
import java.util.HashSet;

/** An ability backed by the on-device search service. */
public interface IDmpAbility extends IBizAbility {
    void addCustom(HashMap<String, HashSet<String>> dict);

    /** Default bodies, called with the ability as first argument. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** Does nothing. */
        public static void addCustom(IDmpAbility ability, HashMap<String, HashSet<String>> dict) {
        }

        public static int getAbilityType(IDmpAbility ability) {
            return 1;
        }
    }
}
