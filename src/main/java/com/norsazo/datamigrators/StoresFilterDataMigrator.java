/*
 * Loads the filter categories, links every nested sub-filter to its category and writes categories
 * and sub-filters to their two tables; clearData empties both.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.stores.StoreFilters;
import com.norsazo.entity.stores.StoreSubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "storeFilters" market data file: the filter categories with their filters.
 */
public class StoresFilterDataMigrator extends DataMigrator {

    private static StoresFilterDataMigrator instance;

    private StoresFilterDataMigrator(Context context) {
        super(context, "storeFilters");
    }

    public static StoresFilterDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new StoresFilterDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getStoreFilterDao().deleteAll();
        database.getStoreFilterDao().deleteAllSubFilters();
    }

    @Override
    protected void migrate(String json) {
        List<StoreFilters> filters = parseList(json, StoreFilters.class);
        List<StoreSubFilter> subFilters = new ArrayList<>();
        for (StoreFilters filter : filters) {
            // A category whose sub-filter list is null adds no rows.
            for (int i = 0; filter.getSubFilters() != null && i < filter.getSubFilters().size(); i++) {
                StoreSubFilter subFilter = filter.getSubFilters().get(i);
                // The sub-filter parsed inside the category is changed in place and takes the
                // category's key as parsed from the file; no new object is made.
                subFilter.setParentCategoryId(filter.getFilterPrimaryKeyId());
                subFilters.add(subFilter);
            }
        }
        // Categories go in before the sub-filters that point to them.
        database.getStoreFilterDao().insert(filters);
        database.getStoreFilterDao().insertSubFilters(subFilters);
    }
}
