package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.productstocolor.ProductsToColorFamily;

/**
 * Loads the "productsForColours" market data file.
 */
public class ProductsForColoursDataMigrator extends DataMigrator {

    private static ProductsForColoursDataMigrator instance;

    private ProductsForColoursDataMigrator(Context context) {
        super(context, "productsForColours");
    }

    public static ProductsForColoursDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new ProductsForColoursDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getProductsToColorFamilyDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getProductsToColorFamilyDao().insert(parseList(json, ProductsToColorFamily.class));
    }
}
