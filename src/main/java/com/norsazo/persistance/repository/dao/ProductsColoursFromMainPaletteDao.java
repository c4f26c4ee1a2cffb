/*
 * Maps products to the colour uids they are sold in, loaded in bulk with replacement on conflict,
 * and answers lookups both ways: the colours of a product and the products of a colour.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.productstocolor.ProductsColoursFromMainPalette;

import com.norsazo.entity.brands.Products;

import java.util.List;

@Dao
public interface ProductsColoursFromMainPaletteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ProductsColoursFromMainPalette> rows);

    @Query("DELETE FROM products_colours_main_palette_table")
    void deleteAll();

    /**
     * The tester products of the colour: products sold in it that are also sold as its tester.
     */
    @Query("SELECT p.* FROM products_table p JOIN products_colours_main_palette_table m ON m.productId = p.productId "
            + "WHERE m.colorUid = :colorUid AND p.productId IN (SELECT productId FROM testers_table WHERE colorUid = :colorUid)")
    List<Products> getProductsForTesters(String colorUid);

    /**
     * No DISTINCT, so repeated mapping rows for one product give repeated uids.
     */
    @Query("SELECT colorUid FROM products_colours_main_palette_table WHERE productId = :productId")
    List<String> getColourUids(String productId);

    /**
     * Sorted by category, then by name within it, so a category's products come together; a
     * product mapped twice to the colour appears twice.
     */
    @Query("SELECT p.* FROM products_table p JOIN products_colours_main_palette_table m ON m.productId = p.productId "
            + "WHERE m.colorUid = :colorUid ORDER BY p.categoryName, p.name")
    List<Products> getProductsForColour(String colorUid);
}
