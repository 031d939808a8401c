/*
 * Combines the business-ability and DMP-ability contracts and adds a score threshold that each
 * implementation supplies.
 */
package search.dmp;

import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.ability.IDmpAbility;

public interface ThresholdAbility extends IBizAbility, IDmpAbility {
    float getThreshold();
}
