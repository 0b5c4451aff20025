package com.mobile.common.util;

/**
 * Rates a device password. Codes: 3001 a default or trivial password (empty, "admin",
 * "password", one repeated character, or a run such as "123456"/"abcdef"/"654321");
 * 3002 shorter than 6 characters or holding a character other than visible ASCII;
 * otherwise by how many kinds of character it mixes (lower case, upper case, digits, symbols):
 * 1001 one kind, 1002 two kinds (or three with fewer than 8 characters), 1003 three or more
 * kinds with at least 8 characters.
 */
public class CheckPasswordStrength {
    public static final int DEFAULT_PASSWORD = 3001;
    public static final int INVALID_PASSWORD = 3002;
    public static final int WEAK = 1001;
    public static final int MEDIUM = 1002;
    public static final int STRONG = 1003;

    private static final int MIN_LENGTH = 6;
    private static final int STRONG_LENGTH = 8;

    public int checkPassword(String password) {
        if (password == null || password.isEmpty()
                || "admin".equalsIgnoreCase(password) || "password".equalsIgnoreCase(password)
                || isRepeated(password) || isRun(password)) {
            return DEFAULT_PASSWORD;
        }
        if (password.length() < MIN_LENGTH) {
            return INVALID_PASSWORD;
        }
        boolean lower = false, upper = false, digit = false, symbol = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c < 0x21 || c > 0x7E) {
                return INVALID_PASSWORD;
            }
            if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                symbol = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
        if (kinds >= 3 && password.length() >= STRONG_LENGTH) {
            return STRONG;
        }
        return kinds >= 2 ? MEDIUM : WEAK;
    }

    private static boolean isRepeated(String s) {
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != s.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /** Every character one above (or every one below) the previous, among digits or letters. */
    private static boolean isRun(String s) {
        if (s.length() < 2) {
            return false;
        }
        String t = s.toLowerCase();
        int step = t.charAt(1) - t.charAt(0);
        if (step != 1 && step != -1) {
            return false;
        }
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (!(c >= '0' && c <= '9') && !(c >= 'a' && c <= 'z')) {
                return false;
            }
            if (i > 0 && c - t.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
