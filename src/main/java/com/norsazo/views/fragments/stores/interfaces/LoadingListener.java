/*
 * Callback that receives a boolean; StoresMapController.bindFragment hands one to MapHelper.bind.
 */
package com.norsazo.views.fragments.stores.interfaces;

public interface LoadingListener {
    void onLoadingChanged(boolean loading);
}
