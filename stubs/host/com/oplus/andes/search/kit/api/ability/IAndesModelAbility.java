// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.ability;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchResult;
import com.oplus.andes.search.kit.api.listener.IAbilityCallback;
import com.oplus.andes.search.kit.api.listener.IErrorListener;
import com.oplus.andes.search.kit.api.listener.IStateChangeListener;

/**
 * A host ML model (ability type 2). getModelType: 1 caption, 2 multimodal, 3 OCR embedding,
 * 4 anti-spam (then also an IAndesSpamAbility).
 */
public interface IAndesModelAbility extends IBizAbility {
    int getModelType();

    boolean start();

    void stop();

    void release();

    int getStatus();

    boolean checkDataValid();

    boolean checkIdExist(long id);

    /** Match threshold of the model, or null if it has none. */
    Float getThreshold();

    SearchResult searchImage(String query);

    ISearchResults searchImg(String query);

    void setErrorListener(IErrorListener listener);

    void setStateChangeListener(IStateChangeListener listener);

    /** Default bodies, called with the ability as first argument. */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void asyncCall(IAndesModelAbility ability, String query, Bundle request, IAbilityCallback callback) {
            IBizAbility.DefaultImpls.asyncCall(ability, query, request, callback);
        }

        public static Bundle call(IAndesModelAbility ability, String query, Bundle request) {
            return IBizAbility.DefaultImpls.call(ability, query, request);
        }

        public static int getAbilityType(IAndesModelAbility ability) {
            return 2;
        }
    }
}
