/*
 * Loads product filter rows in bulk, replacing any row whose key collides with a stored one, and
 * empties the table.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.productfilter.ProductFilter;

import java.util.List;

@Dao
public interface ProductFilterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ProductFilter> rows);

    @Query("DELETE FROM product_filter_table")
    void deleteAll();
}
