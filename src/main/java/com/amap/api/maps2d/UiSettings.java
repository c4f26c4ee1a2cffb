/*
 * Forwards each map control or gesture setting to a single method on its delegate. Each setter
 * catches only RemoteException, passes it to e1.j, prints its stack trace and returns normally, so
 * callers never see that failure; other exceptions propagate.
 */
package com.amap.api.maps2d;

import android.os.RemoteException;

import com.amap.api.mapcore2d.e1;

public final class UiSettings {
    public final com.amap.api.interfaces.i delegate;

    /**
     * A null delegate makes every setter throw NullPointerException, which escapes because only
     * RemoteException is caught.
     */
    public UiSettings(com.amap.api.interfaces.i delegate) {
        this.delegate = delegate;
    }

    public void setCompassEnabled(boolean enabled) {
        try {
            // keeps the RemoteException handler below legal for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            this.delegate.b(enabled);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setCompassEnabled");
            // After printing, the method returns as if the setting succeeded; every setter below
            // follows the same pattern.
            e.printStackTrace();
        }
    }

    public void setLogoPosition(int i) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // The int goes to j unchecked; no range is enforced in this class.
            this.delegate.j(i);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setLogoPosition");
            e.printStackTrace();
        }
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.delegate.a(enabled);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setMyLocationButtonEnabled");
            e.printStackTrace();
        }
    }

    public void setScaleControlsEnabled(boolean enabled) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.delegate.k(enabled);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setScaleControlsEnabled");
            e.printStackTrace();
        }
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.delegate.e(enabled);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setScrollGesturesEnabled");
            e.printStackTrace();
        }
    }

    /**
     * Distinct from setZoomGesturesEnabled: this calls l on the delegate, that one calls i.
     */
    public void setZoomControlsEnabled(boolean enabled) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.delegate.l(enabled);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setZoomControlsEnabled");
            e.printStackTrace();
        }
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.delegate.i(enabled);
        } catch (RemoteException e) {
            e1.j(e, "UiSettings", "setZoomGesturesEnabled");
            e.printStackTrace();
        }
    }
}
