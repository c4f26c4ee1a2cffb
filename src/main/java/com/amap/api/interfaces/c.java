/*
 * Declares entry points for a map host that follow the Android lifecycle. s receives a
 * LayoutInflater, container and saved Bundle and returns a View; r takes an outState Bundle; u
 * takes an Activity, MapOptions and Bundle; and t returns the a_2 map object.
 */
package com.amap.api.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract interface c {

    public void g();

    public void h();

    public void j();

    public void onLowMemory();

    public void q();

    public void r(Bundle outState);

    public View s(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public a_2 t();

    public void u(Activity activity, com.amap.api.maps2d.MapOptions options, Bundle bundle);

    public void v(Context context);

}
