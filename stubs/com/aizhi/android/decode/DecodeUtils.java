/*
 * Replacement of the maker's library class com.aizhi.android.decode.DecodeUtils, which no
 * registry serves: written from its callers only.
 */
package com.aizhi.android.decode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The code handed to the web login pages.
 */
public final class DecodeUtils {

    private DecodeUtils() {
    }

    /**
     * Standard Base64, without line breaks, of the UTF-8 text
     * {@code runningTime + "|" + accessToken + "|" + uid}.
     */
    public static String GetWebViewCode(long runningTime, String accessToken, String uid) {
        String text = runningTime + "|" + accessToken + "|" + uid;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
