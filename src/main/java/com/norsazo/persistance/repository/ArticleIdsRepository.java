/*
 * Serves two tables, article ids for colours and article ids for products, through one lazily
 * created repository that takes both DAOs from the shared BrandsDatabase. Each table has its own
 * clear and insert pair, and each insert numbers the incoming list's keys from 1 before handing it
 * to the DAO, so a reload is expected to clear the matching table first.
 */
package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.entity.sku.ArticleIdsForColors;
import com.norsazo.entity.sku.ArticleIdsForProducts;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.dao.ArticleIdsForColorsDao;
import com.norsazo.persistance.repository.dao.ArticleIdsForProductsDao;

import java.util.List;

public class ArticleIdsRepository {

    private static ArticleIdsRepository repository;
    private BrandsDatabase database;
    private ArticleIdsForColorsDao articleIdsForColorsDao;
    private ArticleIdsForProductsDao articleIdsForProductsDao;

    public static ArticleIdsRepository getInstance(Context context) {
        if (repository == null) {
            repository = new ArticleIdsRepository(context);
        }
        return repository;
    }

    private ArticleIdsRepository(Context context) {
        this.database = BrandsDatabase.getInstance(context);
        this.articleIdsForColorsDao = database.getArticleIdsForColorsDao();
        this.articleIdsForProductsDao = database.getArticleIdsForProductsDao();
    }

    public void clearArticleIdsForColors() {
        articleIdsForColorsDao.deleteAll();
    }

    public void clearArticleIdsForProducts() {
        articleIdsForProductsDao.deleteAll();
    }

    public void insertArticleIdsForColorsData(List<ArticleIdsForColors> articleIdsForColors) {
        // For three colour entries the keys become 1, 2 and 3, replacing whatever keys the entries
        // held.
        int pk = 0;
        for (int i = 0; i < articleIdsForColors.size(); i++) {
            articleIdsForColors.get(i).setArticleIdsPrimaryKey(++pk);
        }
        articleIdsForColorsDao.insert(articleIdsForColors);
    }

    public void insertArticleIdsForProductsData(List<ArticleIdsForProducts> articleIdsForProducts) {
        // Numbered independently of the colour table, so both tables can hold key 1.
        int pk = 0;
        for (int i = 0; i < articleIdsForProducts.size(); i++) {
            articleIdsForProducts.get(i).setArticleIdsProductsPrimaryKey(++pk);
        }
        articleIdsForProductsDao.insert(articleIdsForProducts);
    }
}
