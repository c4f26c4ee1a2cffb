/*
 * Holds localised strings as key and value rows and returns the value for one key; a bulk load
 * replaces any row whose key collides.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.localizer.Localizer;

import java.util.List;

@Dao
public interface LocalizerDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Localizer> rows);

    @Query("DELETE FROM localisation_table")
    void deleteAll();

    /**
     * `key` is back-quoted because KEY is an SQL keyword; Room returns null when no row has the
     * key.
     */
    @Query("SELECT value FROM localisation_table WHERE `key` = :key")
    String getValue(String key);
}
