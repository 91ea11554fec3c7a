/*
 * Comparator for sorting the country list. A null bean or a null key sorts as an empty key. Keys
 * are upper-cased, letter-led keys come first, and within each group keys compare by
 * String.compareTo.
 */
package com.bratavio.rabbit.app.core;

import com.bratavio.rabbit.app.common.bean.CountryFlagBean;

import java.util.Comparator;

/**
 * Orders countries by their sort key (getCountryNum), ignoring case. Keys that start with a
 * letter A–Z come first; keys that start with anything else, or are empty, come after them (the
 * "#" section of the index bar).
 */
public class CountryComparator implements Comparator<CountryFlagBean> {

    @Override
    public int compare(CountryFlagBean first, CountryFlagBean second) {
        String a = key(first);
        String b = key(second);
        boolean letterA = startsWithLetter(a);
        boolean letterB = startsWithLetter(b);
        if (letterA != letterB) {
            // Example: "B" against "1A" returns -1, so B sorts first even though '1' is below 'B'
            // in char order.
            return letterA ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static String key(CountryFlagBean bean) {
        String num = bean == null ? null : bean.getCountryNum();
        return num == null ? "" : num.toUpperCase();
    }

    private static boolean startsWithLetter(String key) {
        return !key.isEmpty() && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z';
    }
}
