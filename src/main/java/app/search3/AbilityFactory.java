/*
 * Builds values on demand for lazy holders, with invoke switching on kind. DEFAULT_FACTORY backs
 * SearchLogger.SYNC_LOCK, and SQLITE_FACTORY backs the helper that SearchResultLoader hands to its
 * search utility.
 */
package app.search3;

import app.sql.ConcurrentRegistry;
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.search.kit.api.ability.IBizAbility;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AbilityFactory extends Lambda implements Function0 {
    public final int kind;

    public static final AbilityFactory DEFAULT_FACTORY = new AbilityFactory(0, 0);
    public static final AbilityFactory SQLITE_FACTORY = new AbilityFactory(0, 1);

    public AbilityFactory(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kind 0 builds a new logger. Any other kind reads the ISqliteAbility entry from the
        // default registry and casts it, so an entry of another type fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return new SearchLogger();
            default:
                IBizAbility iBizAbility = (IBizAbility) ConcurrentRegistry.DEFAULT.entries.get(ISqliteAbility.class);
                return (ISqliteAbility) iBizAbility;
        }
    }
}
