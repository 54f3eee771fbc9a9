/*
 * Rounds a double half-up to one decimal or to a chosen number of decimals, going through
 * BigDecimal.valueOf so the decimal text is what gets rounded: 2.45 becomes 2.5.
 */
package com.torronex.chinaphysics.compound.utils;

import java.math.BigDecimal;

public class DoubleUtil {

    public static double getDouble(double number) {
        BigDecimal bigDecimal = BigDecimal.valueOf(number);
        return bigDecimal.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double getDouble(double number, int setScale) {
        BigDecimal bigDecimal = BigDecimal.valueOf(number);
        return bigDecimal.setScale(setScale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
