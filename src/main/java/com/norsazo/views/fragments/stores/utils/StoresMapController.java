/*
 * Owns a MapHelper for the stores map. The constructor stores the context and callback and then
 * builds the helper, so bindFragment, startLocationUpdates and destroy can forward to mapHelper
 * from the moment construction ends.
 */
package com.norsazo.views.fragments.stores.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.norsazo.views.fragments.stores.helpers.MapHelper;
import com.norsazo.views.fragments.stores.interfaces.LoadingListener;
import com.norsazo.views.fragments.stores.interfaces.MapCallback;

/**
 * Class which manages the MapHelper
 */
public class StoresMapController {
    public MapHelper mapHelper;
    public Context context ;
    public MapCallback callback;

    public StoresMapController(Context context, MapCallback callback) {
        this.context = context;
        this.callback = callback;
        // Must run after both fields are assigned, because initMapHelper reads context and
        // callback to build the helper.
        initMapHelper();
     }


    public void bindFragment(Fragment fragment, LoadingListener loadingListener) {
        mapHelper.bind(fragment,loadingListener);
    }

    public void startLocationUpdates() {
        mapHelper.startLocationUpdates();
    }

    public void destroy() {
        mapHelper.release();
    }

    /**
     * Assigns a new MapHelper built from the current context and callback fields.
     */
    public final void initMapHelper() {
        mapHelper = new MapHelper(context,callback);

    }
}
