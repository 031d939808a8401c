// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.listener;

import android.os.Bundle;

public interface IAbilityCallback {
    void onSuccess(Bundle result);

    void onError(Bundle result);
}
