/*
 * Room access to the table of article ids for products, written by bulk insert that replaces
 * conflicting rows and emptied by one full delete.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.sku.ArticleIdsForProducts;

import java.util.List;

@Dao
public interface ArticleIdsForProductsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ArticleIdsForProducts> rows);

    @Query("DELETE FROM article_ids_for_products_table")
    void deleteAll();
}
