/*
 * Stores colour family rows in bulk and lists them, either as full rows or as key, name and chip
 * RGB projected into ColorFamilyInfo.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.productstocolor.ProductsToColorFamily;

import com.norsazo.model.ColorFamilyInfo;

import java.util.List;

@Dao
public interface ProductsToColorFamilyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ProductsToColorFamily> rows);

    @Query("DELETE FROM products_to_color_family_table")
    void deleteAll();

    /**
     * Sorted by rowid rather than by name or key; the chip_r, chip_g and chip_b columns fill the
     * projection's fields.
     */
    @Query("SELECT `key`, name, chip_r, chip_g, chip_b FROM products_to_color_family_table ORDER BY rowid")
    List<ColorFamilyInfo> getColorFamilyInfo();

    /**
     * One key can match several rows, hence a list; empty when none do.
     */
    @Query("SELECT * FROM products_to_color_family_table WHERE `key` = :key")
    List<ProductsToColorFamily> getColorFamilies(String key);

    @Query("SELECT * FROM products_to_color_family_table ORDER BY rowid")
    List<ProductsToColorFamily> getAllColorFamilies();
}
