/*
 * Converts number strings between a dot and the localized decimal separator, which is looked up by
 * key, and trims the result. The currency and measurement pairs use different separator keys.
 */
package com.norsazo.utils;

import android.content.Context;

public class LocaleNumberUtils
{

    public static String parseCurrencyString(String value, Context context)
    {
        return value.replace(LocalizationUtils.getLocalizedString(context, "ecommerce_currencyseparator"), ".").trim();
    }

    public static String formatCurrencyString(String value, Context context)
    {
        return value.replace(".", LocalizationUtils.getLocalizedString(context, "ecommerce_currencyseparator")).trim();
    }


    public static String parseMeasurementString(String value, Context context)
    {
        return value.replace(LocalizationUtils.getLocalizedString(context, "paintcalculator_measurementseparator"), ".").trim();
    }

    public static String formatMeasurementString(String value, Context context)
    {
        return value.replace(".", LocalizationUtils.getLocalizedString(context, "paintcalculator_measurementseparator")).trim();
    }

    public static Double parseDoubleValue(String value, Context context)
    {
        Double result = 0.0;
        // Text with no digit gives 0.0. With separator ",", " 2,5 " becomes "2.5" and then 2.5,
        // while text such as "2,5 m" makes Double.valueOf throw NumberFormatException.
        if (value.matches(".*\\d.*"))
        {
            result = Double.valueOf(parseMeasurementString(value, context).trim());
        }
        return result;
    }
}
