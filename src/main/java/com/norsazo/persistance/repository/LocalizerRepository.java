package com.norsazo.persistance.repository;

import android.content.Context;

import com.norsazo.persistance.BrandsDatabase;

public class LocalizerRepository {

    private static LocalizerRepository repository;
    private final BrandsDatabase database;

    private LocalizerRepository(Context context) {
        database = BrandsDatabase.getInstance(context);
    }

    public static LocalizerRepository getInstance(Context context) {
        if (repository == null) {
            repository = new LocalizerRepository(context);
        }
        return repository;
    }

    /**
     * The localised text of the key, or null when the market data has none.
     */
    public String getString(String key) {
        return database.getLocalizerDao().getValue(key);
    }
}
