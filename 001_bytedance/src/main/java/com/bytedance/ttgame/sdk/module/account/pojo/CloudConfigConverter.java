/*
 * Room type converters that turn the List columns of request_cloud into JSON text with one shared
 * Gson and back again, so the list [1, 3] is stored as "[1,3]".
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores the list columns of request_cloud as JSON text. Null stays null both ways.
 */
public class CloudConfigConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String loginWaysToString(List<Integer> loginWays) {
        return loginWays == null ? null : GSON.toJson(loginWays);
    }

    @TypeConverter
    public static List<Integer> stringToLoginWays(String text) {
        // The anonymous TypeToken keeps the element type that erasure would drop from List.class,
        // so Gson builds a List<Integer> rather than a list of its default number type.
        return text == null ? null : GSON.fromJson(text, new TypeToken<List<Integer>>() { }.getType());
    }

    @TypeConverter
    public static String domainsToString(List<String> domains) {
        return domains == null ? null : GSON.toJson(domains);
    }

    @TypeConverter
    public static List<String> stringToDomains(String text) {
        return text == null ? null : GSON.fromJson(text, new TypeToken<List<String>>() { }.getType());
    }
}
