package com.amap.api.maps2d.model;

import android.os.RemoteException;

/**
 * An unchecked wrapper for a RemoteException from the map delegate.
 */
public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
