/*
 * Room access to colour collections, written by bulk insert that replaces conflicting rows and
 * cleared in full, and read by one id or by a list of ids.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.colors.Collection;

import java.util.List;

@Dao
public interface CollectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Collection> rows);

    @Query("DELETE FROM collection_table")
    void deleteAll();

    @Query("SELECT * FROM collection_table WHERE collectionId = :collectionId")
    Collection getCollection(String collectionId);

    /**
     * Without ORDER BY, rows come back in no set order, and unknown ids are simply absent.
     */
    @Query("SELECT * FROM collection_table WHERE collectionId IN (:collectionIds)")
    List<Collection> getCollections(List<String> collectionIds);
}
