package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.interfaces.a_2;
import com.amap.api.mapcore2d.e1;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.RuntimeRemoteException;

/**
 * 地图操作的核心类：添加标记、更新相机位置、设置地图类型、开启定位图层以及设置地图事件监听等。
 */
public final class AMap {

    /**
     * Every call goes through this delegate. It is fixed at construction and checked for null only
     * in clear().
     */
    public final a_2 delegate;

    public UiSettings uiSettings;

    public final a_2 getDelegate() {
        return this.delegate;
    }

    /**
     * Wraps the given map delegate.
     *
     * @param delegate 地图代理对象
     */
    public AMap(a_2 delegate) {
        this.delegate = delegate;
    }

    /**
     * 添加标记。如果发生异常，方法返回null.
     *
     * @param options 参数
     * @return 返回一个h 对象。
     */
    public final Marker addMarker(MarkerOptions options) {
        // Any failure, including a runtime one, gives null, so callers must check the returned
        // marker.
        try {
            return this.getDelegate().m(options);
        } catch (Throwable e) {
            e1.j(e, "AMap", "addMarker");
            return null;
        }
    }

    /**
     * 按动画形式更新地图状态。
     *
     * @param cameraUpdate 参数
     * @see CameraUpdateFactory
     */
    public final void animateCamera(CameraUpdate cameraUpdate) {
        // Failures go to e1.j and are dropped, and the caller is not told.
        try {
            this.getDelegate().n(cameraUpdate);
        } catch (Throwable e) {
            e1.j(e, "AMap", "animateCamera");
        }
    }


    /**
     * 按照动画形式更新地图状态。 回调监视取消及完成事件 。
     *
     * @param update 参数
     * @param callback 参数
     * @see CancelableCallback
     */
    public final void animateCameraWithCallback(CameraUpdate update,
                                                CancelableCallback callback) {
        try {
            // Failures are reported under the name "animateCamera", the same as the plain variant.
            // If B throws, neither onFinish nor onCancel is called from here.
            getDelegate().B(update, callback);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "animateCamera");
        }
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCameraWithCallback(update, callback);
    }

    public final void moveCamera(CameraUpdate cameraUpdate) {
        try {
            getDelegate().G(cameraUpdate);
        } catch (Throwable e) {
            e1.j(e, "AMap", "moveCamera");
        }
    }

    public final Projection getProjection() {
        try {
            return new Projection(getDelegate().getProjection());
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "getProjection");
            return null;
        }
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        try {
            getDelegate().setInfoWindowAdapter(adapter);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "setInfoWindowAdapter");
        }
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        try {
            getDelegate().setOnInfoWindowClickListener(listener);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "setOnInfoWindowClickListener");
        }
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        try {
            getDelegate().setOnMapLoadedListener(listener);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "setOnMapLoadedListener");
        }
    }

    /**
     * 清空地图。
     */
    public final void clear() {
        try {
            // keeps the RemoteException handler below legal for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            // A null delegate makes clear a no-op.
            if (getDelegate() != null) {
                getDelegate().clear();
            }
        } catch (RemoteException e) {
            // A RemoteException is rethrown as the unchecked RuntimeRemoteException, while any other Throwable is
            // swallowed after e1.j.
            e1.j(e, "AMap", "clear");
            throw new RuntimeRemoteException(e);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "clear");
        }
    }

    /**
     * 获取地图的相机位置
     * @return 返回地图的相机位置。
     */
    public final CameraPosition getCameraPosition() {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // Only RemoteException is caught and wrapped. Runtime exceptions from C() reach the
            // caller unchanged.
            return getDelegate().C();
        } catch (RemoteException e) {
            e1.j(e, "AMap", "getCameraPosition");
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * 返回地图的 用户界面设置。如果发生异常，返回null.
     *
     * @see UiSettings
     */
    public final UiSettings getUiSettings() {
        try {
            // The first non-null result is cached. A null from t() is not cached, so the next call
            // asks the delegate again.
            return uiSettings == null ? (uiSettings = getDelegate().t()) : uiSettings;
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "getUiSettings");
        }
        // Reached only when t() threw.
        return null;
    }

    /**
     * 设置 地图类型
     *
     * @param mapType 地图类型
     */
    public final void setMapType(int mapType) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            // mapType is passed to k without any check, and a RemoteException becomes the
            // unchecked RuntimeRemoteException.
            getDelegate().k(mapType);
        } catch (RemoteException e) {
            e1.j(e, "AMap", "setMapType");
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * 开启或关闭 地图上的位置图层。
     *
     * @param enabled true 表示启用了位置图层， 否则禁用位置图层
     */
    public final void setMyLocationEnabled(boolean enabled) {
        try {
            // Failures are swallowed, so the caller cannot tell whether the change took effect.
            getDelegate().E(enabled);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "setMyLocationEnabled");
        }
    }

    /**
     * 为地图相机变换设置监听器。
     *
     * @param listener the listener which is being registered.
     * @see OnCameraChangeListener
     */
    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        try {
            // A failed registration only reaches e1.j; the caller sees no error.
            getDelegate().l(listener);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "setOnCameraChangeListener");
        }
    }


    /**
     * 设置标记点击事件监听器。
     * @param listener listener
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        try {
            // As with the camera listener, a failure here is swallowed.
            getDelegate().y(listener);
        } catch (Throwable ex) {
            e1.j(ex, "AMap", "setOnMarkerClickListener");
        }
    }


    /**
     * Callback interface for animated camera updates.
     *
     * @see AMap#animateCameraWithCallback(CameraUpdate, CancelableCallback)
     */
    public interface CancelableCallback {
        /**
         * Invoked when an animation has completed.
         */
        void onFinish();

        /**
         * Invoked when an animation has been canceled.
         */
        void onCancel();
    }


    /**
     * Callback interface for when the map has been clicked.
     * 地图点击事件
     */
    public interface OnMapClickListener {
        /**
         * Called when the map is clicked.
         * 调用，当地图的点击事件发生
         *
         * @param latlng the location on the map corresponding to the clicked
         *               point.
         */
        public void onMapClick(LatLng latlng);
    }


    /**
     * Callback interface for when the map is touched.
     * 地图的触摸事件回调接口
     *
     */
    public interface OnMapTouchListener {

        /**
         * Called when the map is touched.
         *
         * @param event the motion event related to the touch.
         */
        void onTouch(MotionEvent event);
    }


    /**
     * Callback interface for when a marker is clicked.
     */
    public interface OnMarkerClickListener {

        /**
         * Called when the marker is clicked.
         * 调用，当标记点击事件发生
         *
         * @param marker 被点击的标记
         */
        boolean onMarkerClick(Marker marker);
    }


    /**
     * Callback interface for when the map has been longPressed.
     *  地图长按点击事件
     *
     */
    public interface OnMapLongClickListener {

        /**
         * Called when the map has been longPressed.
         * 调用，当地图长按点击事件发生
         *
         * @param latlng the location on the map corresponding to the longPressed
         *               point.
         */
        void onMapLongClick(LatLng latlng);
    }


    /**
     * Callback interface for listening to the map screen shot.
     */
    public interface OnMapScreenShotListener {
        /**
         * Callback interface for listening to the map screen shot.
         * @param bitmap bitmap
         */
        void onMapScreenShot(Bitmap bitmap);
    }


    /**
     * Callback interface for when the map has finished loading.
     */
    public interface OnMapLoadedListener {
        /**
         * Callback interface，用来侦听地图完全加载完成的行为
         */
        public void onMapLoaded();
    }


    /**
     * Callback interface for camera changes.
     */
    public interface OnCameraChangeListener {

        /**
         * Called while the camera is changing.
         *
         * @param cameraPosition the latest known camera position.
         */
        public void onCameraChange(CameraPosition cameraPosition);

        /**
         * Called once when the camera change has finished.
         *
         * @param cameraPosition the final camera position.
         */
        public void onCameraChangeFinish(CameraPosition cameraPosition);
    }


    /**
     * Callback interface for when a marker's info window is clicked.
     */
    public interface OnInfoWindowClickListener {

        /**
         * Called when the info window for a marker is clicked.
         *
         * @param marker the marker of the info window being clicked.
         */
        void onInfoWindowClick(Marker marker);
    }


    /**
     * Callback interface for changes of the user's location.
     */
    public interface OnMyLocationChangeListener {

        /**
         * Called when the Location of the user has been determined or updated.
         *
         * @param location the current location.
         */
        void onMyLocationChange(Location location);
    }


    /**
     * Callback interface for when a marker is dragged.
     */
    public interface OnMarkerDragListener {

        /**
         * Called while a marker is being dragged.
         *
         * @param marker the marker being dragged.
         */
        void onMarkerDrag(Marker marker);

        /**
         * Called once after a marker has been dragged to a new position.
         *
         * @param marker the marker that has been dragged.
         */
        void onMarkerDragEnd(Marker marker);

        /**
         * Called once when a marker starts being dragged.
         *
         * @param marker the marker being dragged.
         */
        void onMarkerDragStart(Marker marker);
    }


    /**
     * Provides custom views for a marker's info window.
     */
    public interface InfoWindowAdapter {
        /**
         * Returns the contents view of the info window.
         *
         * @param marker 点击或正在显示的标记，此参数可用于额外的信息。
         *
         * @return The view for the info window contents.
         */
        View getInfoContents(Marker marker);

        /**
         * Returns the view of the whole info window.
         *
         * @param marker 点击或正在显示的标记，此参数可用于额外的信息。
         *
         * @return The view for the info window.
         */
        View getInfoWindow(Marker marker);
    }
}
