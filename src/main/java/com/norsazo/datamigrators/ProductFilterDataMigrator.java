package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.productfilter.ProductFilter;

/**
 * Loads the "productFilters" market data file.
 */
public class ProductFilterDataMigrator extends DataMigrator {

    private static ProductFilterDataMigrator instance;

    private ProductFilterDataMigrator(Context context) {
        super(context, "productFilters");
    }

    public static ProductFilterDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new ProductFilterDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getProductFilterDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getProductFilterDao().insert(parseList(json, ProductFilter.class));
    }
}
