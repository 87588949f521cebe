package com.dortefen.loginsdk.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogFormatter {
    /**
     * One Date and one SimpleDateFormat are reused and changed on each call. A single instance
     * must not be used from several threads at once.
     */
    private SimpleDateFormat dateFormat;
    private Date date;

    public LogFormatter() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        date = Calendar.getInstance().getTime();
    }

    /**
     *
     * @param timeInMills
     * @param message
     * @return  formatted message, including time, message and a trailing new line character
     */
    public String formatLine(long timeInMills, String message) {
        date.setTime(timeInMills);
        // Time and message are separated by a carriage return. The pattern has second precision,
        // so milliseconds are dropped.
        return dateFormat.format(date) + "\r" + message + "\n";
    }
}
