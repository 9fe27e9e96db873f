package com.gardeto.teacher.tiantian;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address: name@domain with a dot in the domain.
 */
public class EmailValidator {
    private static final Pattern PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");

    public boolean isValid(String email) {
        return email != null && PATTERN.matcher(email).matches();
    }
}
