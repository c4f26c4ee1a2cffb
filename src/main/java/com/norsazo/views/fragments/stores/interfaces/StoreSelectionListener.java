package com.norsazo.views.fragments.stores.interfaces;

import com.norsazo.entity.stores.Store;

/**
 * Interface listens to changes when selecting a store
 */
public interface StoreSelectionListener {
    /**
     * Only the newly selected store is passed, not the previous selection.
     */
    void onStoreSelected(Store store);
}
