package app.recall;

import com.oplus.andes.search.kit.api.ability.IAndesSpamAbility;

import app.sql.SqlUtils;
import app.sync.AccessorType;

public final class SpamAbilityHolder {
    /**
     * One static lock shared by every instance of this holder.
     */
    public static final Object LOCK = SqlUtils.createAccessor(AccessorType.SYNCHRONIZED, EngineFactory.DEFAULT_FACTORY);
    public IAndesSpamAbility spamAbility;
}
