/*
 * Room access to the wall type table: a bulk insert, a delete of all rows, and a read of every row
 * sorted by rank.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.walltype.WallType;

import java.util.List;

@Dao
public interface WallTypeDao {

    /**
     * A row whose primary key is already stored replaces the stored row rather than failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<WallType> rows);

    @Query("DELETE FROM wall_type_table")
    void deleteAll();

    @Query("SELECT * FROM wall_type_table ORDER BY rank")
    List<WallType> getWallTypes();
}
