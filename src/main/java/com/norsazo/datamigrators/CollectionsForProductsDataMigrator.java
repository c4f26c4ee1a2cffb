/*
 * Feeds the "collectionsForProducts" data into the product-to-colour-collection table: migrate
 * parses a list of ProductsToColorCollection records and inserts it, and clearData deletes every
 * row.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.productstocolor.ProductsToColorCollection;

/**
 * Loads the "collectionsForProducts" market data file.
 */
public class CollectionsForProductsDataMigrator extends DataMigrator {

    private static CollectionsForProductsDataMigrator instance;

    private CollectionsForProductsDataMigrator(Context context) {
        super(context, "collectionsForProducts");
    }

    /**
     * Lazily created; the first caller's context is kept, and later calls get that same instance
     * whatever context they pass.
     */
    public static CollectionsForProductsDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new CollectionsForProductsDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getProductsToColorCollectionDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getProductsToColorCollectionDao().insert(parseList(json, ProductsToColorCollection.class));
    }
}
