/*
 * Hosts a map inside a platform Fragment by passing each lifecycle callback to one map delegate,
 * created on first use and reused afterwards. getMap wraps the delegate's map object in an AMap
 * once and then returns that same wrapper. Inflation and view creation catch any Throwable and log
 * it through e1.j. The other callbacks let failures propagate.
 */
package com.amap.api.maps2d;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.mapcore2d.e1;
import com.amap.api.mapcore2d.p;

/**
 * The map as a platform Fragment (SupportMapFragment is the androidx one): each lifecycle callback
 * goes to one lazily created map delegate; failures are logged through e1.j.
 */
public class MapFragment extends Fragment {
    public AMap aMap;
    public com.amap.api.interfaces.c mapDelegate;

    public AMap getMap() {
        com.amap.api.interfaces.c delegate = getMapDelegate();
        com.amap.api.interfaces.a_2 map = delegate.t();
        // Until the delegate has a map object, this returns null and builds no wrapper, so a later
        // call can still succeed.
        if (map == null) {
            return null;
        }
        if (aMap == null) {
            aMap = new AMap(map);
        }
        return aMap;
    }

    public com.amap.api.interfaces.c getMapDelegate() {
        if (mapDelegate == null) {
            mapDelegate = new p();
        }
        // The fragment's current activity is passed to the delegate on every fetch, not only at
        // creation.
        mapDelegate.v(getActivity());
        return mapDelegate;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        try {
            getMapDelegate().u(activity, new MapOptions(), savedInstanceState);
        } catch (Throwable e) {
            e1.j(e, "MapFragment", "onInflate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        try {
            // Saved state takes precedence. On a first creation savedInstanceState is null, so the
            // fragment arguments are passed instead. After a caught failure the fragment gets no
            // view.
            return getMapDelegate().s(inflater, parent, savedInstanceState == null ? getArguments() : savedInstanceState);
        } catch (Throwable e) {
            e1.j(e, "MapFragment", "onCreateView");
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMapDelegate().g();
    }

    @Override
    public void onPause() {
        super.onPause();
        getMapDelegate().h();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The delegate writes its state before the superclass saves, just as in onDestroy the
        // delegate is torn down before the superclass.
        getMapDelegate().r(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        getMapDelegate().j();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        getMapDelegate().onLowMemory();
    }
}
