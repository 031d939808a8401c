/*
 * Declares a business ability that reports its field map and runs a raw SQL string, returning the
 * resulting Cursor.
 */
package com.oplus.andes.photos.kit.search.ability;

import android.database.Cursor;

import com.oplus.andes.search.kit.api.ability.IBizAbility;

import java.util.LinkedHashMap;

public interface ISqliteAbility extends IBizAbility {
    LinkedHashMap getFieldInfoMap();

    Cursor queryBySqlString(String sql);
}
