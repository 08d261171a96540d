/*
 * String helpers for period and price text. They turn period suffixes such as M and Y into Chinese
 * units or month counts, and show cents as yuan with two decimals. Numbers go through
 * parseIntOrZero, which maps bad input to 0.
 */
package com.quasavex.tools.format;

import org.apache.commons.lang3.math.NumberUtils;

public final class TimeTextUtils {

    public static String toChineseUnits(String months) {

        // Example: "3M" becomes "3个月" and "1Y" becomes "1年". The check ignores case, but replace
        // matches only capital letters.
        if (months.toUpperCase().contains("M")) {
            months = months.replace("M", "个月");
        }
        if (months.toUpperCase().contains("Y")) {
            months = months.replace("Y", "年");
        }
        return months;
    }

    /**
     * convert cents to yuan
     * @return e.g. xx.xx
     */
    public static String centsToYuan(String str) {
        // Example: "1234" gives 12.34 as "12.34", and unparsable input gives "0.00". The separator
        // follows the default locale.
        return String.format("%.2f", parseIntOrZero(str) / 100d);
    }

    public static String toMonths(String expDate) {
        if (expDate.toUpperCase().contains("M")) {
            expDate = expDate.replace("M", "");
        }
        if (expDate.toUpperCase().contains("Y")) {
            // Example: "6M" gives "6" and "2Y" gives "24". A non-numeric remainder makes
            // Integer.parseInt throw NumberFormatException.
            expDate = String.valueOf(Integer.parseInt(expDate.replace("Y", "")) * 12);
        }
        return expDate;
    }

    public static int parseIntOrZero(String str) {
        int ret = 0;
        try {
            // NumberUtils.toInt already returns 0 for null or unparsable text.
            ret = NumberUtils.toInt(str);
        } catch (Exception e) {
            // pass
        }
        return ret;
    }

}
