/*
 * Gson type token that captures List<? extends String> for deserializing string lists.
 */
package com.oplus.andes.photos.kit.search.db.converter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {

}
