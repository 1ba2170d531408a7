/*
 * Reads JSON with Gson, making a new Gson instance on each call.
 */
package com.cyratia.stock.master.utils;

import com.cyratia.stock.master.entities.Common;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GsonParser {


    /**
     * Any Gson parse exception goes straight to the caller, unlike parse, which catches them.
     */
    public static <T> T fromJson(String content, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(content, clazz);
    }

    public static Common parse(String content) {
        Gson gson = new Gson();
        //Use TypeToken to tell Gson which type to produce.
        TypeToken<Common> jsonType = new TypeToken<Common>(){};
        Common result = null;
        try {
            result = gson.fromJson(content, jsonType.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        // Malformed JSON yields null here because the caught exceptions are only printed.
        return result;
    }

}
