package com.norsazo.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

/**
 * Small helpers for collections, the app locale and bundled files.
 */
public class CollectionUtils
{

    public static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection)
    {
        return isEmpty(collection);
    }

    /**
     * The locale the market data is asked for and stored under, such as "en_US".
     */
    public static String getAppLocale()
    {
        return Locale.getDefault().toString();
    }

    /**
     * The language part of the app locale, such as "en"; the market data files are named with it.
     */
    public static String getLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Turns a market data key into its file name, e.g. "brands" into "brands.acndlx-en.json".
     */
    public static String toJsonFileName(String key)
    {
        return key + ".acndlx-" + getLanguageCode() + ".json";
    }

    /**
     * Reads one value from a properties file at the root of the assets.
     */
    public static String readProperty(String fileName, String key, Context context) throws IOException
    {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(fileName))
        {
            properties.load(inputStream);
        }
        return properties.getProperty(key);
    }
}
