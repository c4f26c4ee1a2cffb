/*
 * Holds the product catalogue: bulk load with replacement on conflict, wipe, lookup by id, search
 * by name and a full sorted listing.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.brands.Products;

import java.util.List;

@Dao
public interface ProductsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Products> rows);

    @Query("DELETE FROM products_table")
    void deleteAll();

    /**
     * Null when no product has the id.
     */
    @Query("SELECT * FROM products_table WHERE productId = :productId")
    Products getProduct(String productId);

    /**
     * Substring match: text "mat" becomes the pattern '%mat%', matching it anywhere in the name;
     * SQLite's LIKE ignores ASCII case, and empty text matches every product.
     */
    @Query("SELECT * FROM products_table WHERE name LIKE '%' || :text || '%' ORDER BY name")
    List<Products> searchProducts(String text);

    @Query("SELECT * FROM products_table ORDER BY categoryName, name")
    List<Products> getProducts();
}
