/*
 * Gson type token that captures Map<String, ? extends String> for deserializing string maps.
 */
package com.oplus.andes.search.plugin.process;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class PoiRouteTypeToken extends TypeToken<Map<String, ? extends String>> {
}
