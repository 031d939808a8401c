// Stand-in for the host gallery app's plug-in SDK: members as this kit calls them.
package com.oplus.andes.search.kit.api.ability;

import android.database.Cursor;

import com.oplus.andes.search.kit.api.data.AndesSQLiteFieldInfo;

import java.util.Map;

/** The host's gallery database (ability type 3). */
public interface IAndesSqliteAbility extends IBizAbility {
    /** Join/where description per entity type. */
    Map<Integer, AndesSQLiteFieldInfo> getFieldInfoMap();

    Cursor queryBySqlString(String sql);
}
