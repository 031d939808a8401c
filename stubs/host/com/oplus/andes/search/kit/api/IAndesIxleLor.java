// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api;

import android.os.Bundle;

import com.oplus.andes.search.kit.api.ability.IBizAbility;
import com.oplus.andes.search.kit.api.common.ISearchResults;
import com.oplus.andes.search.kit.api.common.SearchConfig;
import com.oplus.andes.search.kit.api.data.AndesSearchEntry;
import com.oplus.andes.search.kit.api.listener.IIxleLorListener;

import java.util.List;

/** The search kit as the host drives it. */
public interface IAndesIxleLor {
    /** The host's callback channel: the kit sends a request Bundle, the host answers with one. */
    interface IStub {
        Bundle call(Bundle bundle);
    }

    void addIxleLorListener(IIxleLorListener listener);

    void removeIxleLorListener(IIxleLorListener listener);

    void bindStub(IStub stub);

    Bundle call(Bundle bundle);

    void init(String pkgName, int version, Bundle bundle);

    void onDataChange(Bundle bundle);

    void registerAbility(IBizAbility ability);

    void registerSearchEntry(List<? extends AndesSearchEntry> andesSearchEntry);

    void release();

    ISearchResults search(String query, SearchConfig config);
}
