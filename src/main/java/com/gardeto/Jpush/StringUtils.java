package com.gardeto.Jpush;

/**
 * Text helpers of the JPush receiver.
 */
public class StringUtils {
    // true for null, "" and text of blanks only
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
