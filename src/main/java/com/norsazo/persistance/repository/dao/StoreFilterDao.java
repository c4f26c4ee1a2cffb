/*
 * Holds store filters and their sub-filters in two tables, each loaded in bulk with replacement on
 * conflict and cleared on its own.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.stores.StoreFilters;
import com.norsazo.entity.stores.StoreSubFilter;

import java.util.List;

@Dao
public interface StoreFilterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<StoreFilters> rows);

    @Query("DELETE FROM store_filter_table")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSubFilters(List<StoreSubFilter> subFilters);

    @Query("DELETE FROM store_sub_filter_table")
    void deleteAllSubFilters();

    /**
     * `order` is back-quoted because ORDER is an SQL keyword; filters come back sorted by that
     * column.
     */
    @Query("SELECT * FROM store_filter_table ORDER BY `order`")
    List<StoreFilters> getStoreFilters();

    /**
     * Sub-filters come back sorted by id.
     */
    @Query("SELECT * FROM store_sub_filter_table ORDER BY id")
    List<StoreSubFilter> getStoreSubFilters();
}
