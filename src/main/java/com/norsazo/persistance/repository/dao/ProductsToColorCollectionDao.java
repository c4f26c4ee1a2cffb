/*
 * Loads product to colour collection rows in bulk, replacing any row whose key collides, and
 * empties the table.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.productstocolor.ProductsToColorCollection;

import java.util.List;

@Dao
public interface ProductsToColorCollectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ProductsToColorCollection> rows);

    @Query("DELETE FROM products_to_color_collection_table")
    void deleteAll();
}
