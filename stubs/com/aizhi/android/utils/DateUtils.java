/*
 * Replacement of the maker's library class com.aizhi.android.utils.DateUtils, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The day of the given epoch milliseconds as yyyy-MM-dd in the device's time zone. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
