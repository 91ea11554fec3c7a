/*
 * Replacement of the maker's library class com.aizhi.android.utils.JsonUtil, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON text to beans, through Gson.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private static final Gson EXPOSE_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private JsonUtil() {
    }

    /** Fills all fields of a new bean from the JSON text. */
    public static <T> T parseJsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Fills only the bean's fields marked with {@code @Expose} from the JSON text. */
    public static <T> T parseJsonToBeanForExpose(String json, Class<T> type) {
        return EXPOSE_GSON.fromJson(json, type);
    }
}
