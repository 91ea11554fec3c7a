/*
 * Replacement of the maker's library class com.aizhi.android.utils.Base64, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.utils;

/**
 * Standard Base64 decoding of data, handed on to android.util.Base64.
 */
public final class Base64 {

    private Base64() {
    }

    /** The bytes encoded in standard Base64 text (line breaks allowed). */
    public static byte[] decode2(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
