/*
 * Matches a string against one anchored mobile-number pattern; isValid only delegates to
 * isMobileNumber.
 */
package com.peldatro.geomanticomen.common;

import java.util.regex.Pattern;

/**
 * 手机号码校验：11位中国大陆手机号，以1开头，第二位为3-9。
 */
public class PhoneValidator {
    /**
     * Anchored at both ends, so a +86 prefix, spaces or a twelfth digit fail.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        // A null phone gives false instead of throwing.
        return phone != null && MOBILE_PATTERN.matcher(phone).matches();
    }
}
