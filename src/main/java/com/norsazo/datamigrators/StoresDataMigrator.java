/*
 * Loads the list of stores and keeps each store's latitude and longitude as the sine and cosine of
 * their radian values. Each store's list of attribute values becomes separate StoreAttribute rows.
 * Stores are inserted first, then all attributes in one batch.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.stores.Store;
import com.norsazo.entity.stores.StoreAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "stores" market data file: the stores with their attributes.
 */
public class StoresDataMigrator extends DataMigrator {

    private static StoresDataMigrator instance;

    private StoresDataMigrator(Context context) {
        super(context, "stores");
    }

    public static StoresDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new StoresDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getStoreDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        List<Store> stores = parseList(json, Store.class);
        List<StoreAttribute> attributes = new ArrayList<>();
        for (Store store : stores) {
            // Coordinates arrive in degrees. For example, a latitude of 60 becomes about 1.047
            // radians, giving cosLat 0.5 and sinLat about 0.866.
            double latitude = Math.toRadians(store.getLatitude());
            double longitude = Math.toRadians(store.getLongitude());
            store.setCosLat(Math.cos(latitude));
            store.setSinLat(Math.sin(latitude));
            store.setCosLng(Math.cos(longitude));
            store.setSinLng(Math.sin(longitude));
            for (int i = 0; store.getAttributes() != null && i < store.getAttributes().size(); i++) {
                StoreAttribute attribute = new StoreAttribute();
                // Ids count up across all stores, not per store. The first store's two attributes
                // get 1 and 2, and the next store's first attribute gets 3.
                attribute.setId(attributes.size() + 1);
                attribute.setStoreId(store.getId());
                attribute.setStoreAttribute(store.getAttributes().get(i));
                attributes.add(attribute);
            }
        }
        database.getStoreDao().insert(stores);
        database.getStoreDao().insertAttributes(attributes);
    }
}
