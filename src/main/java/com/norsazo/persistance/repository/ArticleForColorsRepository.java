/*
 * Gives process-wide access to the ArticleForColors table: the first getInstance call builds the
 * single repository from the shared BrandsDatabase, and later calls return that instance. Callers
 * clear the table, then insert a fresh list whose keys the repository numbers itself.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.sku.ArticleForColors;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.dao.ArticleForColorsDao;

import java.util.List;

public class ArticleForColorsRepository {

    private static ArticleForColorsRepository repository;
    private BrandsDatabase database;
    private ArticleForColorsDao articleForColorsDao;

    public static ArticleForColorsRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ArticleForColorsRepository(context);
        }
        return repository;
    }

    private ArticleForColorsRepository(Context context) {
        this.database = BrandsDatabase.getInstance(context);
        this.articleForColorsDao = database.getArticleForColorsDao();
    }

    public void clearArticlesForColor() {
        articleForColorsDao.deleteAll();
    }

    public void insertAllArticleForColorsData(List<ArticleForColors> articleForColors) {
        // Keys restart at 1 on every call, so the list gets 1..n; inserting again without clearing
        // first reuses keys already in the table.
        int pk = 0;
        for (int i = 0; i < articleForColors.size(); i++) {
            articleForColors.get(i).setArticleForColorsId(++pk);
        }
        articleForColorsDao.insert(articleForColors);
    }
}
