package com.norsazo.views.fragments.stores.interfaces;

import com.norsazo.entity.stores.Store;

import java.util.List;

/**
 * Interface which listens to list changes
 */
public interface StoreListListener {

    /**
     * The list itself is passed, with no index or details of what changed.
     */
    void onStoresChanged(List<Store> list);
}
