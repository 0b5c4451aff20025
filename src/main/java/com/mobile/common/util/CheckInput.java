package com.mobile.common.util;

import java.util.regex.Pattern;

/**
 * Input rules of the forms: each returns whether the text is acceptable, except StrFilter,
 * which returns true when the text holds a character that must not be typed.
 */
public class CheckInput {
    /** Mobile phone number of the China area: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern IP_PART = Pattern.compile("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern NUM_AND_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
    /** Product ID / address field: letters, digits, '.', '-', '_', ':' (port) and '*' (masked share ID). */
    private static final Pattern ADDRESS_CHARS = Pattern.compile("^[A-Za-z0-9.\\-_:*]*$");

    public static final int LOGIN_PASSWORD_MIN = 8;
    public static final int LOGIN_PASSWORD_MAX = 32;
    public static final int DEVICE_PASSWORD_MAX = 32;

    /** Account in the China area: a mobile phone number. */
    public static boolean CheckNum(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * Cloud account password: 8 to 32 visible ASCII characters (no spaces) holding at least one
     * letter and one digit.
     */
    public static boolean checkPasswordForLogin(String str) {
        if (str == null || str.length() < LOGIN_PASSWORD_MIN || str.length() > LOGIN_PASSWORD_MAX) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x21 || c > 0x7E) {
                return false;
            }
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (Character.isLetter(c)) {
                hasLetter = true;
            }
        }
        return hasLetter && hasDigit;
    }

    /** True when the typed text holds a character not allowed in a device ID/IP/domain. */
    public static boolean StrFilter(String str) {
        return str != null && !ADDRESS_CHARS.matcher(str).matches();
    }

    /** IPv4 address in dotted decimal, each part 0-255. */
    public static boolean CheckIP(String str) {
        if (str == null) {
            return false;
        }
        String[] parts = str.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!IP_PART.matcher(part).matches()) {
                return false;
            }
        }
        return true;
    }

    /** Device username: letters and digits only. */
    public static boolean checkNumAndLetter(String str) {
        return str != null && NUM_AND_LETTER.matcher(str).matches();
    }

    /** Device password: 1 to 32 visible ASCII characters, no spaces. */
    public static boolean CheckPassword(String str) {
        if (str == null || str.isEmpty() || str.length() > DEVICE_PASSWORD_MAX) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x21 || c > 0x7E) {
                return false;
            }
        }
        return true;
    }
}
