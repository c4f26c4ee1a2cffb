/*
 * Wraps the platform LocationManager to get one position for the store finder. bind must run
 * first, because it obtains the manager that startLocationUpdates needs; without it
 * startLocationUpdates reports failure at once. startLocationUpdates uses the newest cached fix
 * from the enabled providers, or else listens on GPS and network while a timeout runs. The waiting
 * flag lets only the first of a new fix or the timeout reach the callback, and release stops both
 * the listening and the timeout.
 */
package com.norsazo.views.fragments.stores.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.norsazo.views.fragments.stores.interfaces.LoadingListener;
import com.norsazo.views.fragments.stores.interfaces.MapCallback;

/**
 * Finds the device's position for the store finder through the platform's LocationManager.
 * bind tells the listener whether a location provider (GPS or network) is switched on;
 * startLocationUpdates then reports the last known fix, or the first new one, to the callback's
 * onLocationReceived, or onLocationFailed when none comes within the timeout.
 */
public class MapHelper {
    /**
     * How long startLocationUpdates waits for a new fix: 15 seconds.
     */
    public static final long LOCATION_TIMEOUT_MS = 15000L;

    private final Context context;
    private final MapCallback callback;
    /**
     * On the main looper, like the location updates below, so the timeout and deliver run on one
     * thread and waiting needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    /**
     * True only between registering for updates and the first fix, the timeout or a call to
     * release.
     */
    private boolean waiting;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = this::onTimeout;

    public MapHelper(Context context, MapCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void bind(Fragment fragment, LoadingListener loadingListener) {
        // Falls back to the constructor's context when the fragment has none, as when it is
        // detached.
        Context ctx = fragment.getContext() != null ? fragment.getContext() : context;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        // The listener gets false when there is no manager or both providers are off, and true
        // otherwise.
        loadingListener.onLoadingChanged(enabled);
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        if (locationManager == null) {
            callback.onLocationFailed();
            return;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers; the fix with the latest time wins,
            // whatever its accuracy.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            callback.onLocationFailed();
            return;
        }
        if (best != null) {
            // A cached fix is reported at once, with no listening and no timeout.
            callback.onLocationReceived(best.getLatitude(), best.getLongitude());
            return;
        }
        // Set before registering so that deliver accepts the first fix that arrives.
        waiting = true;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance ask for every update, delivered on the main
                    // looper.
                    locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // release undoes any registration made for an earlier provider in the loop before the
            // failure is reported.
            release();
            callback.onLocationFailed();
            return;
        }
        // If neither provider is enabled no listener is registered, and the timeout reports
        // failure after 15 seconds.
        handler.postDelayed(timeout, LOCATION_TIMEOUT_MS);
    }

    private void onTimeout() {
        if (waiting) {
            release();
            callback.onLocationFailed();
        }
    }

    private void deliver(Location location) {
        // Fixes that arrive after the first delivery, the timeout or release are ignored.
        if (!waiting) {
            return;
        }
        release();
        callback.onLocationReceived(location.getLatitude(), location.getLongitude());
    }

    /**
     * waiting is cleared first, so a fix or timeout that still runs afterwards does nothing.
     */
    public void release() {
        waiting = false;
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
