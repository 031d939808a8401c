/*
 * Wraps two shared Gson instances, both built once at class load and shareable across threads. The
 * plain one backs the from and toJson helpers, which catch their parse or I/O exception, log a
 * warning and return null or an empty string instead of throwing. The other has SearchExprAdapter
 * registered and is handed out by getGsonOfSearchRequest for search requests.
 */
package com.oplus.dmp.sdk.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import com.google.gson.JsonIOException;

import app.sql.SqlUtils;

import com.google.gson.reflect.TypeToken;
import com.oplus.dmp.sdk.search.bean.SearchExpr;

import adapters.SearchExprAdapter;

import java.lang.reflect.Type;

public class GsonHelper
{
    private static final String TAG = "GsonHelper";

    private static final Gson GSON = new Gson();

    private static final Gson GSON_OF_SEARCH_REQUEST;

    /**
     * registerTypeAdapter binds the adapter to SearchExpr exactly, so declared subtypes of
     * SearchExpr are not routed through it.
     */
    static
    {
        GsonBuilder builder = new GsonBuilder();
        SearchExprAdapter searchExprAdapter = new SearchExprAdapter();
        TypeToken<?> token = TypeToken.get((Type) SearchExpr.class);
        // raw type matching applies when the token's type is a plain class
        boolean matchRawType = token.getType() == token.getRawType();
        builder.registerTypeAdapter(token.getType(), searchExprAdapter);
        GSON_OF_SEARCH_REQUEST = builder.create();
    }

    /**
     * The from helpers use the plain instance, so JSON that holds SearchExpr values must be parsed
     * through this one to reach the adapter.
     */
    public static Gson getGsonOfSearchRequest()
    {
        return GSON_OF_SEARCH_REQUEST;
    }

    /**
     * Returns null when parsing throws JsonSyntaxException; other exceptions still propagate.
     */
    public static <T> T from(String json, Class<T> typeOfT)
    {
        try
        {
            return (T) GSON.fromJson(json, typeOfT);
        }
        catch (JsonSyntaxException exception)
        {
            SqlUtils.logWarn(TAG, "from exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * Takes a full Type for generic targets, such as a List<String> type captured by a TypeToken
     * subclass, which the Class overload cannot express.
     */
    public static <T> T from(String json, Type typeT)
    {
        try
        {
            return (T) GSON.fromJson(json, TypeToken.get(typeT));
        }
        catch (JsonSyntaxException exception)
        {
            SqlUtils.logWarn(TAG, "from exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * T is erased, so the result is Gson's generic form (maps, lists, strings, doubles).
     */
    public static <T> T from(String json)
    {
        try
        {
            // The cast is unchecked, so a mismatched T fails with ClassCastException where the
            // caller assigns the result, not here.
            return ((T)(GSON.fromJson(json, Object.class)));
        }
        catch (JsonSyntaxException exception)
        {
            SqlUtils.logWarn(TAG, "from exception:" + exception.getMessage());
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when serialization throws JsonIOException.
     */
    public static String toJson(Object object)
    {
        try
        {
            return GSON.toJson(object);
        }
        catch (JsonIOException exception)
        {
            SqlUtils.logWarn(TAG, "toJson exception:" + exception.getMessage());
        }
        return "";
    }

}
