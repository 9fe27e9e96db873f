package com.dorvovan.tiantian.framework.utils;

/**
 * Numbers from server and preference texts; null or non-numeric text gives 0.
 */
public class StringUtils {

    public static int getInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double getDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
