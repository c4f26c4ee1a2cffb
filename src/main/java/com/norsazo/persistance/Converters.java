/*
 * Room type converters that store a list of strings as the text of a JSON array in one column and
 * read it back, with null mapping to null in both directions.
 */
package com.norsazo.persistance;

import androidx.room.TypeConverter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores lists of strings as JSON arrays.
 */
public class Converters {

    @TypeConverter
    public static String fromList(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    @TypeConverter
    public static List<String> toList(String value) {
        if (value == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        } catch (JSONException e) {
            // Malformed text is rethrown as an unchecked exception because a converter cannot
            // declare the checked JSONException.
            throw new IllegalArgumentException(e);
        }
    }
}
