/*
 * Tests whether a string consists only of ASCII digits; matches requires the whole string to fit
 * the pattern.
 */
package com.pelnelio.tools;

import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Tools {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    /**
     * 判断是否全为数字(至少一位)
     */
    public static boolean isNumeric(String str) {
        return NUMERIC.matcher(str).matches();
    }
}
