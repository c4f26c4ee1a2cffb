/*
 * Static logging entry points for info, warning, error and debug levels, each taking a tag and a
 * message.
 */
package com.norsazo.utils;

public class AppLogger
{

    public static void logInfo(String tag, String msg)
    {
    }

    public static void logWarning(String tag, String msg)
    {
    }

    public static void logError(String tag, String msg)
    {
    }

    public static void logDebug(String tag, String msg)
    {
    }
}
