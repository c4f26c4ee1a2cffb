/*
 * Loads tester rows in bulk, replacing any row whose key collides, empties the table and lists
 * every tester unsorted.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.testers.Testers;

import java.util.List;

@Dao
public interface TestersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Testers> rows);

    @Query("DELETE FROM testers_table")
    void deleteAll();

    @Query("SELECT * FROM testers_table")
    List<Testers> getTesters();
}
