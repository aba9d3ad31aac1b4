package com.renvozo.library.chic.camera.engine;

import java.util.Calendar;

/**
 * Writes a calendar's date as a date-format pattern of quoted text, e.g. 2024-03-05 gives
 * "'2024年3月5日'", so formatting it with any date yields that date.
 */
public class CalendarFormatter {
    private final Calendar calendar;

    public CalendarFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public String toString() {
        return "'" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH) + "日'";
    }
}
