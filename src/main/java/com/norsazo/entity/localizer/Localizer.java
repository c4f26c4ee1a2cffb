/*
 * Holds one key-value pair of localised text in localisation_table. The key is the non-null
 * primary key, so each key maps to one value.
 */
package com.norsazo.entity.localizer;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One localised text.
 */
@Entity(tableName = "localisation_table")
public class Localizer {

    @PrimaryKey
    @NonNull
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
