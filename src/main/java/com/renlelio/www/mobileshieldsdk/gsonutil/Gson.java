package com.renlelio.www.mobileshieldsdk.gsonutil;

import java.lang.reflect.Type;

/**
 * The shield SDK's JSON reader: turns a JSON text into an object of the given type.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
