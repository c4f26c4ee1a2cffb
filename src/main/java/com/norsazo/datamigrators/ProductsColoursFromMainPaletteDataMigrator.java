package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.productstocolor.ProductsColoursFromMainPalette;

/**
 * Loads the "productsColoursFromMainPalette" market data file.
 */
public class ProductsColoursFromMainPaletteDataMigrator extends DataMigrator {

    private static ProductsColoursFromMainPaletteDataMigrator instance;

    private ProductsColoursFromMainPaletteDataMigrator(Context context) {
        super(context, "productsColoursFromMainPalette");
    }

    public static ProductsColoursFromMainPaletteDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new ProductsColoursFromMainPaletteDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getProductsColoursFromMainPaletteDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getProductsColoursFromMainPaletteDao().insert(parseList(json, ProductsColoursFromMainPalette.class));
    }
}
