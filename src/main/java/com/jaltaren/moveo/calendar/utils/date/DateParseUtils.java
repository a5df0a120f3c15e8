/*
 * Holds app-wide static date state and helpers: a current calendar created as the present moment
 * on first read unless set earlier, a current index that stays -1 until set, converters between
 * Date and epoch milliseconds, and a same-day test.
 */
package com.jaltaren.moveo.calendar.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Esta clase ofrece métodos de utilidad para las fechas.
 */
public class DateParseUtils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static Calendar currentCalendar;
    private static int currentIndex = -1;

    public static Date fromLong(Long date) {
        return new Date(date);
    }

    public static Long fromDate(Date date){
        return date.getTime();
    }

    public static Calendar getCurrentCalendar() {
        if (currentCalendar == null) {
            currentCalendar = Calendar.getInstance();
        }
        return currentCalendar;
    }

    public static void setCurrentCalendar(Calendar calendar) {
        currentCalendar = calendar;
    }

    public static boolean areEqualDays(Calendar c1, Calendar c2) {
        // Both dates are formatted as yyyy-MM-dd in the default time zone, so 09:00 and 23:59 on
        // the same day compare equal.
        String dateTime1 = dateFormat.format(c1.getTime());
        String dateTime2 = dateFormat.format(c2.getTime());
        return dateTime1.equals(dateTime2);
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int currentIndex) {
        DateParseUtils.currentIndex = currentIndex;
    }
}
