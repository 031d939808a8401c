/*
 * Builds a log message only when invoke is called. The stored object must match the kind: an
 * ability for kind 0, and otherwise a Pair whose first value is a List.
 */
package adapter;

import android.util.Pair;

import com.oplus.andes.search.kit.api.ability.IBizAbility;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnsupportedAbilityMessage extends Lambda<String> implements Function0<String> {
    public final int kind;
    public final Object ability;

    public UnsupportedAbilityMessage(int kind, Object ability) {
        super(0);
        this.kind = kind;
        this.ability = ability;
    }

    // Kind 0 describes an unsupported ability, any other kind a custom dictionary update
    @Override
    public final String invoke() {
        switch (this.kind) {
            case 0:
                // The cast needs an ability; any other object throws ClassCastException, and the
                // text then uses the ability's toString.
                return "unsupport ability:" + ((IBizAbility) this.ability);
            default: {
                Pair pair = (Pair) this.ability;
                List first;
                Integer size;
                // A null pair or a null first value gives "updateCustomDict updateDict size: null"
                // instead of throwing.
                if (pair != null && (first = (List) pair.first) != null) {
                    size = first.size();
                } else {
                    size = null;
                }
                return "updateCustomDict updateDict size: " + size;
            }
        }
    }
}
