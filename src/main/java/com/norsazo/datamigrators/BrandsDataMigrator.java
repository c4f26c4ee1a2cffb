/*
 * Feeds the "brands" data into the products table: migrate parses the JSON as a list of Products
 * and inserts it, and clearData deletes every row.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.brands.Products;

/**
 * Loads the "brands" market data file.
 */
public class BrandsDataMigrator extends DataMigrator {

    private static BrandsDataMigrator instance;

    private BrandsDataMigrator(Context context) {
        super(context, "brands");
    }

    /**
     * Created on first call; later calls return the same instance and ignore the context they
     * pass.
     */
    public static BrandsDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new BrandsDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getProductsDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getProductsDao().insert(parseList(json, Products.class));
    }
}
