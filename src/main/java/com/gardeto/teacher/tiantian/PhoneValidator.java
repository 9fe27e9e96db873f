package com.gardeto.teacher.tiantian;

import java.util.regex.Pattern;

/**
 * Checks a mainland China mobile number: 11 digits starting with 13 to 19.
 */
public class PhoneValidator {
    private static final Pattern PATTERN = Pattern.compile("1[3-9][0-9]{9}");

    public boolean isValid(String phone) {
        return phone != null && PATTERN.matcher(phone).matches();
    }
}
