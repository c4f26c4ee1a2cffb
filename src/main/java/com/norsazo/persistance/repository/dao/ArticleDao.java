/*
 * Room access to articles: rows are bulk-written replacing on key conflict or all cleared, and are
 * read per product, optionally narrowed to one colour, in article id order.
 */
package com.norsazo.persistance.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.norsazo.entity.sku.Article;

import java.util.List;

@Dao
public interface ArticleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Article> articles);

    @Query("DELETE FROM article_table")
    void deleteAll();

    @Query("SELECT * FROM article_table WHERE productId = :productId ORDER BY articleId")
    List<Article> getArticlesForGivenProduct(String productId);

    /**
     * Links articles to colours by article number; an article with two matching link rows is
     * returned twice.
     */
    @Query("SELECT a.* FROM article_table a JOIN article_for_colors_table c ON c.articleNumber = a.articleNumber "
            + "WHERE a.productId = :productId AND c.colorId = :colorId ORDER BY a.articleId")
    List<Article> getArticlesForGivenProductAndColor(String productId, String colorId);
}
