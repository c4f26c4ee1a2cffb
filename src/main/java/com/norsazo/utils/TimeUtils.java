package com.norsazo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils
{

    public static long getCurrentTimeStamp()
    {
        return System.currentTimeMillis();
    }

    /**
     * Formats a date the way the market data timestamps are written, e.g. "2020-01-01 00:00:00".
     */
    public static String formatDate(Date date)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
