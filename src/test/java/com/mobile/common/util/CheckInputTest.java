/*
 * Pins the accept and reject edges of the CheckInput validators and the codes returned by
 * CheckPasswordStrength, using plain JUnit with no Android runtime. Loops pass each input as the
 * assertion message, so a failing case names itself.
 */
package com.mobile.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form rules of the add-device and register screens, at their edges. */
public class CheckInputTest {

    @Test
    public void checkIpAcceptsOnlyDottedQuadsUpTo255() {
        assertTrue(CheckInput.CheckIP("0.0.0.0"));
        assertTrue(CheckInput.CheckIP("255.255.255.255"));
        assertTrue(CheckInput.CheckIP("192.168.1.10"));
        // The rejects cover an octet over 255, too few or too many parts, a trailing dot, a
        // leading zero, letters, a hostname, a 22-digit ID and the empty string.
        for (String bad : new String[] {"256.1.1.1", "1.2.3", "1.2.3.4.5", "1.2.3.", "01.2.3.4",
                "a.b.c.d", "cam.example.com", "1234567890123456789012", ""}) {
            assertFalse(bad, CheckInput.CheckIP(bad));
        }
    }

    @Test
    public void usernameIsLettersAndDigitsOnly() {
        assertTrue(CheckInput.checkNumAndLetter("admin"));
        assertTrue(CheckInput.checkNumAndLetter("User01"));
        // The empty string fails, so at least one character is needed. Spaces, underscores and
        // non-ASCII letters are refused.
        assertFalse(CheckInput.checkNumAndLetter(""));
        assertFalse(CheckInput.checkNumAndLetter("ad min"));
        assertFalse(CheckInput.checkNumAndLetter("admin_1"));
        assertFalse(CheckInput.checkNumAndLetter("用户"));
    }

    @Test
    public void devicePasswordIsUpTo32VisibleAsciiChars() {
        assertTrue(CheckInput.CheckPassword("1"));
        assertTrue(CheckInput.CheckPassword("Ab1!@#$%^&*()_+-=~"));
        // 32 characters is the inclusive upper bound and 33 is refused. Space and non-ASCII
        // characters fail even in short passwords.
        assertTrue(CheckInput.CheckPassword(repeat('x', 32)));
        assertFalse(CheckInput.CheckPassword(repeat('x', 33)));
        assertFalse(CheckInput.CheckPassword(""));
        assertFalse(CheckInput.CheckPassword("pass word"));
        assertFalse(CheckInput.CheckPassword("密码123"));
    }

    @Test
    public void strFilterFlagsCharsNotAllowedInIdOrAddress() {
        // IDs, IPs, domains with a port and the masked share ID can all be typed.
        for (String ok : new String[] {"1234567890123456789012", "192.168.1.10",
                "cam-1.example_x.com:8080", "1234****9012", ""}) {
            // StrFilter returns true when it finds a forbidden character, so every allowed input,
            // the empty string included, must give false.
            assertFalse(ok, CheckInput.StrFilter(ok));
        }
        for (String bad : new String[] {" ", "a b", "/", "@", "中", "#1"}) {
            // A lone space, a slash, '@', a CJK character and '#' each trip the filter.
            assertTrue(bad, CheckInput.StrFilter(bad));
        }
    }

    @Test
    public void phoneNumberIs11DigitsStartingWith1() {
        assertTrue(CheckInput.CheckNum("13812345678"));
        // Both exact length 11 and a leading '1' are required. 10 digits, 12 digits, a leading '2'
        // and a trailing letter all fail.
        assertFalse(CheckInput.CheckNum("1381234567"));
        assertFalse(CheckInput.CheckNum("138123456789"));
        assertFalse(CheckInput.CheckNum("23812345678"));
        assertFalse(CheckInput.CheckNum("1381234567a"));
    }

    @Test
    public void emailNeedsLocalPartAtAndDottedDomain() {
        assertTrue(CheckInput.isEmail("a.b+c@mail.example.com"));
        assertTrue(CheckInput.isEmail("x@y.io"));
        for (String bad : new String[] {"", "ab.com", "a@b", "a@b.c", "@b.com", "a@.com",
                "a b@c.com", "a@b.com."}) {
            assertFalse(bad, CheckInput.isEmail(bad));
        }
    }

    @Test
    public void loginPasswordIs8To32CharsWithLetterAndDigit() {
        assertTrue(CheckInput.checkPasswordForLogin("abcdefg1"));
        // "A1" plus 30 '!' is 32 characters and passes; with 31 '!' it is 33 and fails. Seven
        // characters, letters only, digits only, or a space all fail.
        assertTrue(CheckInput.checkPasswordForLogin("A1" + repeat('!', 30)));
        assertFalse(CheckInput.checkPasswordForLogin("abcdef1"));
        assertFalse(CheckInput.checkPasswordForLogin("A1" + repeat('!', 31)));
        assertFalse(CheckInput.checkPasswordForLogin("abcdefgh"));
        assertFalse(CheckInput.checkPasswordForLogin("12345678"));
        assertFalse(CheckInput.checkPasswordForLogin("abcd 1234"));
    }

    @Test
    public void passwordStrengthCodes() {
        // Per the cases below, the same checker returns 3001 for default or trivial input, 3002
        // for too short or non-visible-ASCII input, and otherwise one of the levels 1001, 1002 or
        // 1003.
        CheckPasswordStrength s = new CheckPasswordStrength();
        // 3001: default or trivial passwords, whatever their length.
        for (String p : new String[] {"", "admin", "ADMIN", "password", "0", "888888", "123456",
                "654321", "abcdef", "AbCdE"}) {
            assertEquals(p, 3001, s.checkPassword(p));
        }
        // 3002: too short or a char that is not visible ASCII.
        assertEquals(3002, s.checkPassword("a1b2c"));
        assertEquals(3002, s.checkPassword("abc 12345"));
        assertEquals(3002, s.checkPassword("密码abc123"));
        assertEquals(1001, s.checkPassword("qwerty"));
        assertEquals(1001, s.checkPassword("135792"));
        assertEquals(1002, s.checkPassword("qwer1234"));
        // "Qwe12!" mixes four kinds of character yet stays at 1002, while the eight-character
        // "Qwer1234" reaches 1003, so length as well as variety decides the level.
        assertEquals(1002, s.checkPassword("Qwe12!"));
        assertEquals(1003, s.checkPassword("Qwer1234"));
        assertEquals(1003, s.checkPassword("qwer!234"));
    }

    /**
     * Returns n copies of c; an n of 0 gives the empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(c);
        }
        return b.toString();
    }
}
