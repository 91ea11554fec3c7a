/*
 * Replacement of the maker's library class com.aizhi.android.utils.StringUtils, which no registry
 * serves: written from its callers only.
 */
package com.aizhi.android.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * String checks and formatting used across the app.
 */
public final class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB"};

    private StringUtils() {
    }

    /** True when both are null or both hold the same text. */
    public static boolean isEquals(String a, String b) {
        return Objects.equals(a, b);
    }

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True for null or empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True for a plain address of the form name@domain.tld. */
    public static boolean isEmailAddress(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** Gives the view the medium-weight sans-serif face used for figures. */
    public static void setTextViewDINMediumTypeface(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    /** A byte count as B, KB, MB or GB with one decimal, e.g. 1536 gives "1.5KB". */
    public static String bytes2kb(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, SIZE_UNITS[unit]);
    }

    /** As {@link #bytes2kb(long)} for a size held as decimal text; text that is no number counts as 0. */
    public static String bytes2kb(String bytes) {
        long value = 0;
        if (!isBlank(bytes)) {
            try {
                value = Long.parseLong(bytes.trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        return bytes2kb(value);
    }

    /**
     * True when version {@code current} is at least version {@code required}, comparing the
     * dot-separated numbers one by one (a missing part counts as 0), e.g. ("14", "4.4") is true
     * and ("4.1.2", "4.4") is false.
     */
    public static boolean compareVersion(String current, String required) {
        String[] currentParts = current == null ? new String[0] : current.trim().split("\\.");
        String[] requiredParts = required == null ? new String[0] : required.trim().split("\\.");
        int length = Math.max(currentParts.length, requiredParts.length);
        for (int i = 0; i < length; i++) {
            long currentPart = i < currentParts.length ? leadingNumber(currentParts[i]) : 0;
            long requiredPart = i < requiredParts.length ? leadingNumber(requiredParts[i]) : 0;
            if (currentPart != requiredPart) {
                return currentPart > requiredPart;
            }
        }
        return true;
    }

    /** The number formed by the leading digits of a version part, 0 when it has none. */
    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /** HTML text as styled text for a TextView. */
    public static Spanned GetHtmlSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
