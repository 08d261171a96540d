package com.quasavex.tools.date;

import java.util.Calendar;

/**
 * Splits a "year-month-day" date such as "2000-01-05" into the values a DatePickerDialog takes.
 * Text that is not such a date gives today's values.
 */
public final class DateParser {

    private DateParser() {
    }

    public static int parseYear(String date) {
        return parse(date).get(Calendar.YEAR);
    }

    /**
     * Zero-based like Calendar.MONTH, so "2000-01-05" gives 0.
     */
    public static int parseMonth(String date) {
        return parse(date).get(Calendar.MONTH);
    }

    public static int parseDay(String date) {
        return parse(date).get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            return calendar;
        }
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return calendar;
        }
        try {
            int year = Integer.parseInt(parts[0].trim());
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim());
            if (month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                calendar.clear();
                calendar.set(year, month - 1, day);
            }
        } catch (NumberFormatException e) {
            // Not a date: today's values are kept.
        }
        return calendar;
    }
}
