/*
 * Holds a spam ability slot and a shared lazy value built at most once by
 * EngineFactory.DEFAULT_FACTORY.
 */
package app.recall;

import com.oplus.andes.search.kit.api.ability.IAndesSpamAbility;

import app.sql.SqlUtils;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class SpamAbilityHolder {
    public static final Object LOCK = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, EngineFactory.DEFAULT_FACTORY);
    public IAndesSpamAbility spamAbility;
}
