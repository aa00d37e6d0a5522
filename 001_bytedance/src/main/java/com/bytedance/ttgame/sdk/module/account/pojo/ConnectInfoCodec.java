package com.bytedance.ttgame.sdk.module.account.pojo;

import androidx.room.TypeConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

/**
 * Stores a user's connected accounts (connect_infos) as JSON text. Null stays null both ways, as
 * rows from before version 8 hold NULL in that column.
 */
public class ConnectInfoCodec {

    @TypeConverter
    public static String encode(JsonArray connectInfos) {
        return connectInfos == null ? null : connectInfos.toString();
    }

    @TypeConverter
    public static JsonArray decode(String text) {
        return text == null ? null : JsonParser.parseString(text).getAsJsonArray();
    }
}
