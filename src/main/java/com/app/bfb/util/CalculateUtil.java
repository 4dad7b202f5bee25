package com.app.bfb.util;

import java.math.BigDecimal;

/**
 * Money and count arithmetic on BigDecimal, returning plain strings for display.
 */
public class CalculateUtil {

    /**
     * Rounds half-up to 2 decimals and drops trailing zeros: "12.345" → "12.35", "3.10" → "3.1",
     * "5.00" → "5". Text that is not a number is returned unchanged.
     */
    public static String round2AndSubZeroAndDot(String number) {
        try {
            // Null or non-numeric text is returned unchanged: null gives null and "abc" gives
            // "abc".
            return subZeroAndDot(new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        } catch (RuntimeException e) {
            return number;
        }
    }

    /**
     * Drops trailing zeros after the decimal point and a dangling point: "1.50" → "1.5", "2.0" → "2".
     */
    public static String subZeroAndDot(String s) {
        // Only plain decimals that contain a point are changed. "100" keeps its zeros and "1e5" is
        // left as it is.
        if (s != null && s.indexOf('.') >= 0 && s.matches("-?\\d*\\.\\d*")) {
            s = s.replaceAll("0+$", "");
            // Removes the point left behind: "5.00" becomes "5." and then "5".
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }

    public static String subtract(double minuend, double subtrahend) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.3 - 0.1 gives "0.2"
        // with no binary error.
        return BigDecimal.valueOf(minuend).subtract(BigDecimal.valueOf(subtrahend)).toPlainString();
    }

    public static String multiply(String a, String b) {
        // Throws for null or non-numeric input. The scales add: "1.5" times "2" gives "3.0".
        return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim())).toPlainString();
    }

    /**
     * Counts of 10000 and more in units of 万 with the given decimals (12345 → "1.23万"), smaller
     * counts as they are.
     */
    public static String conversion(int count, int scale) {
        // Counts from -9999 to 9999 are shown as they are. Negative counts are converted by their
        // size too.
        if (Math.abs(count) < 10000) {
            return String.valueOf(count);
        }
        // With scale 1, 15000 gives "1.5万". With scale 2, 10000 gives "1.00", which is trimmed to
        // "1万".
        BigDecimal wan = new BigDecimal(count).divide(new BigDecimal(10000), scale, BigDecimal.ROUND_HALF_UP);
        return subZeroAndDot(wan.toPlainString()) + "万";
    }
}
