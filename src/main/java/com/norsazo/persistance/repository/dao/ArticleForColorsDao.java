/*
 * Room access to the link table that ArticleDao joins by article number: bulk insert that replaces
 * on conflict, and full delete.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.sku.ArticleForColors;

import java.util.List;

@Dao
public interface ArticleForColorsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<ArticleForColors> rows);

    @Query("DELETE FROM article_for_colors_table")
    void deleteAll();
}
