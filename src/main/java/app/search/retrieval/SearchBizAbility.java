/*
 * Business ability contract that adds method-based search, season lookup and a sort order to
 * IBizAbility.
 */
package app.search.retrieval;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IBizAbility;

import java.util.List;

public interface SearchBizAbility extends IBizAbility {
   List search(String method, Bundle bundle);

   List searchSeasons(String query);

   int getSortOrder();
}
