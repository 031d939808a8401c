package testsupport;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;

/**
 * A host ability of the given type that answers nothing: asyncCall never calls back and call
 * answers null. The tests' SQLite and model abilities extend it.
 */
public class StubAbility implements IBizAbility {
    private final int abilityType;

    public StubAbility(int abilityType) {
        this.abilityType = abilityType;
    }

    @Override
    public int getAbilityType() {
        return abilityType;
    }

    @Override
    public void asyncCall(String query, Bundle request, IAbilityCallback callback) {
    }

    @Override
    public Bundle call(String query, Bundle request) {
        return null;
    }
}
