/*
 * Replaces null with an empty string; other text passes through unchanged.
 */
package com.fenvavex.myapplication2.buletooth.utils;

public class StringUtil {

    /* null 转为 "" */
    public static String convert(String text) {
        return text == null ? "" : text;
    }
}
