/*
 * Looks up a localized text by key through the shared LocalizerRepository, returning an empty
 * string instead of null for missing keys.
 */
package com.norsazo.utils;

import android.content.Context;

import com.norsazo.persistance.repository.LocalizerRepository;

public class LocalizationUtils
{
    public static String getLocalizedString(Context context, final String key)
    {
        LocalizerRepository localizerRepository = LocalizerRepository.getInstance(context);
        String value = localizerRepository.getString(key);
        return value != null ? value : "";
    }
}
