package com.solbedor.sdk.union.util;

import java.security.SecureRandom;

public class FuncUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random string of letters and digits. */
    public static String getRandStr(int length) {
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            s.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return s.toString();
    }

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    public static boolean isPhoneLegal(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
