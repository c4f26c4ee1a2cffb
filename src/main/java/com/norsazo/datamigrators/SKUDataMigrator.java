/*
 * Fills the article tables from one JSON object holding four named lists: articles,
 * articlesForColors, articleIdsForColors and articleIdsForProducts. migrate parses the text once,
 * reads each list by its key into its entity class and hands it to the matching repository insert.
 * clearData empties the same four stores through those repositories rather than the inherited
 * database. One instance exists per process, made by the first getInstance call.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.sku.Article;
import com.norsazo.entity.sku.ArticleForColors;
import com.norsazo.entity.sku.ArticleIdsForColors;
import com.norsazo.entity.sku.ArticleIdsForProducts;
import com.norsazo.persistance.repository.ArticleForColorsRepository;
import com.norsazo.persistance.repository.ArticleIdsRepository;
import com.norsazo.persistance.repository.ArticleRepository;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the "sku" market data file.
 */
public class SKUDataMigrator extends DataMigrator {

    /**
     * Created on the first getInstance call; the context given then is the one kept, and later
     * calls ignore theirs.
     */
    private static SKUDataMigrator instance;

    private SKUDataMigrator(Context context) {
        super(context, "sku");
    }

    public static SKUDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new SKUDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        ArticleRepository.getInstance(context).clearArticles();
        ArticleForColorsRepository.getInstance(context).clearArticlesForColor();
        ArticleIdsRepository.getInstance(context).clearArticleIdsForColors();
        ArticleIdsRepository.getInstance(context).clearArticleIdsForProducts();
    }

    @Override
    protected void migrate(String json) throws JSONException {
        // Text that is not a JSON object throws here, before any repository is touched.
        JSONObject sku = new JSONObject(json);
        ArticleRepository.getInstance(context).insertArticlesData(parseList(sku, "articles", Article.class));
        ArticleForColorsRepository.getInstance(context).insertAllArticleForColorsData(parseList(sku, "articlesForColors", ArticleForColors.class));
        ArticleIdsRepository.getInstance(context).insertArticleIdsForColorsData(parseList(sku, "articleIdsForColors", ArticleIdsForColors.class));
        ArticleIdsRepository.getInstance(context).insertArticleIdsForProductsData(parseList(sku, "articleIdsForProducts", ArticleIdsForProducts.class));
    }
}
