/*
 * Loads trend sub-collections in bulk with replacement on conflict, empties the table and lists
 * the sub-collections of one trend collection.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.colors.TrendsSubCollection;

import java.util.List;

@Dao
public interface TrendsSubCollectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<TrendsSubCollection> rows);

    @Query("DELETE FROM trends_sub_collection_table")
    void deleteAll();

    /**
     * Only rows of the given trendCollectionId, lowest rank first; empty when it has none.
     */
    @Query("SELECT * FROM trends_sub_collection_table WHERE trendCollectionId = :trendCollectionId ORDER BY rank")
    List<TrendsSubCollection> getSubCollections(String trendCollectionId);
}
