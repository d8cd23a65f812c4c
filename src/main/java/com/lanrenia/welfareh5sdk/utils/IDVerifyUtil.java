/*
 * Checks an 18-character ID number in three steps and stops at the first failure: a pattern test,
 * a strict parse of the birth date, then a weighted checksum over the first 17 digits.
 */
package com.lanrenia.welfareh5sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 18位居民身份证号校验：格式、出生日期与末位校验码（ISO 7064 MOD 11-2）
 */
public class IDVerifyUtil {

    /**
     * Weight i applies to digit i, and the sum mod 11 indexes CHECK_CODES. A sum of 189 gives 189
     * % 11 = 2, so the last character must be 'X'.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean judgeId(String id) {
        // A lowercase 'x' fails here, and only the last character may be X, so the checksum loop
        // only sees digits.
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a date such as 19900230 instead of rolling it into March.
        format.setLenient(false);
        try {
            format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
