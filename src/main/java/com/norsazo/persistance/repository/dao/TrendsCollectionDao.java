/*
 * Loads trend collections in bulk, replacing any row whose key collides, empties the table and
 * lists every collection sorted by rank.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.colors.TrendsCollection;

import java.util.List;

@Dao
public interface TrendsCollectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<TrendsCollection> rows);

    @Query("DELETE FROM trends_collection_table")
    void deleteAll();

    /**
     * Ascending rank, so the lowest rank comes first.
     */
    @Query("SELECT * FROM trends_collection_table ORDER BY rank")
    List<TrendsCollection> getAllTrends();
}
