package com.gardeto.teacher.tiantian;

import java.util.regex.Pattern;

/**
 * Checks a username: 6 to 10 letters and digits, starting with a letter.
 */
public class IdValidator {
    private static final Pattern FIRST = Pattern.compile("[A-Za-z]");
    private static final Pattern PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9]{5,9}");

    public boolean isValidFirstChar(String firstChar) {
        return FIRST.matcher(firstChar).matches();
    }

    public boolean isValid(String username) {
        return username != null && PATTERN.matcher(username).matches();
    }
}
