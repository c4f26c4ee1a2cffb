// Stand-in for the AMap 2D map SDK's engine (com.amap.api:map2d), which the in-tree SDK sources lack
// and whose served jar does not fit them; it would fetch tiles from the vendor's servers.
// This map draws nothing and fetches nothing: its view is an empty frame. It keeps the markers,
// circles, UI settings and the camera; each camera change (move, animation, bounds) is applied at
// once and reported to the camera-change listener (onCameraChange, then onCameraChangeFinish), and
// an animation's callback hears onFinish; the map counts as loaded once its view is up. The
// projection maps positions to the view's pixels (Web Mercator). clickMarker and clickInfoWindow
// let a caller tap a marker or its info window.
package com.amap.api.mapcore2d;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.interfaces.a_2;
import com.amap.api.interfaces.b_2;
import com.amap.api.interfaces.c;
import com.amap.api.interfaces.d;
import com.amap.api.interfaces.e;
import com.amap.api.interfaces.f;
import com.amap.api.interfaces.i;
import com.amap.api.interfaces.j;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.MapOptions;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class p implements c {
    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 19f;

    private Context context;
    private MapOptions options = new MapOptions();
    private final MapDelegate map = new MapDelegate();

    @Override public void g() { }
    @Override public void h() { }
    @Override public void j() { map.destroy(); }
    @Override public void onLowMemory() { }
    @Override public void q() { }
    @Override public void r(Bundle outState) {
        if (outState != null) {
            outState.putParcelable("camera", map.camera);
        }
    }

    @Override
    public View s(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new FrameLayout(inflater.getContext());
        if (savedInstanceState != null && savedInstanceState.getParcelable("camera") instanceof CameraPosition) {
            map.camera = savedInstanceState.getParcelable("camera");
        }
        map.view.post(map::loaded);
        return map.view;
    }

    @Override
    public a_2 t() {
        return map;
    }

    @Override
    public void u(Activity activity, MapOptions options, Bundle bundle) {
        this.context = activity;
        this.options = options;
        map.mapType = options.getMapType();
        if (options.getCameraPosition() != null) {
            map.camera = options.getCameraPosition();
        }
    }

    @Override
    public void v(Context context) {
        this.context = context;
        if (context != null) {
            BitmapDescriptorFactory.setContext(context);
        }
    }

    /** Zoom at which the bounds fill width x height less the padding on each side (256 px tiles). */
    static float zoomToFit(LatLngBounds bounds, int width, int height, int padding) {
        double w = Math.max(1, width - 2.0 * padding);
        double h = Math.max(1, height - 2.0 * padding);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        if (lngFraction <= 0 && latFraction <= 0) {
            return MAX_ZOOM;
        }
        double zoomX = lngFraction > 0 ? Math.log(w / (256 * lngFraction)) / Math.log(2) : MAX_ZOOM;
        double zoomY = latFraction > 0 ? Math.log(h / (256 * latFraction)) / Math.log(2) : MAX_ZOOM;
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    /** The map: markers, circles, camera, settings and listeners. */
    public static class MapDelegate implements a_2 {
        View view;
        CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
        int mapType = 1;
        boolean myLocationEnabled;
        boolean trafficEnabled;
        Location myLocation;
        final List<MarkerDelegate> markers = new ArrayList<>();
        final List<CircleDelegate> circles = new ArrayList<>();
        final UiSettings uiSettings = new UiSettings(new UiDelegate());
        AMap.OnCameraChangeListener cameraChangeListener;
        AMap.OnMarkerClickListener markerClickListener;
        AMap.InfoWindowAdapter infoWindowAdapter;
        AMap.OnInfoWindowClickListener infoWindowClickListener;
        AMap.OnMapLoadedListener mapLoadedListener;
        boolean isLoaded;
        private int nextId;

        /** The view is up: the map counts as loaded. */
        void loaded() {
            isLoaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }

        /** A tap on the marker's info window: the info-window click listener hears it. */
        public void clickInfoWindow(Marker marker) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        }

        @Override
        public f getProjection() {
            return new ProjectionDelegate(this);
        }

        @Override
        public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }

        @Override
        public void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }

        @Override
        public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
            mapLoadedListener = listener;
            if (isLoaded && listener != null) {
                listener.onMapLoaded();
            }
        }

        public List<Marker> getMarkers() {
            List<Marker> result = new ArrayList<>();
            for (MarkerDelegate marker : markers) result.add(new Marker(marker));
            return result;
        }

        public int getMapType() { return mapType; }

        /** A tap on the marker: the click listener hears it. */
        public boolean clickMarker(Marker marker) {
            return markerClickListener != null && markerClickListener.onMarkerClick(marker);
        }

        private void apply(CameraUpdate update) {
            j change = update.getDelegate();
            switch (change.a) {
                case changeCenter:
                    camera = new CameraPosition(change.f.target, camera.zoom, camera.tilt, camera.bearing);
                    break;
                case newCameraPosition:
                    camera = change.f;
                    break;
                case newLatLngBounds:
                case newLatLngBoundsWithSize: {
                    int width = change.k > 0 ? change.k : view != null ? view.getWidth() : 0;
                    int height = change.l > 0 ? change.l : view != null ? view.getHeight() : 0;
                    camera = new CameraPosition(change.i.getCenter(), zoomToFit(change.i, width, height, change.m), 0, 0);
                    break;
                }
                case zoomIn:
                    camera = new CameraPosition(camera.target, Math.min(MAX_ZOOM, camera.zoom + 1), camera.tilt, camera.bearing);
                    break;
                case zoomOut:
                    camera = new CameraPosition(camera.target, Math.max(MIN_ZOOM, camera.zoom - 1), camera.tilt, camera.bearing);
                    break;
                case zoomTo:
                    // zoomTo, and zoomBy below, set the zoom without holding it between MIN_ZOOM
                    // and MAX_ZOOM, unlike zoomIn and zoomOut here and unlike the SDK's map, which
                    // keeps its camera zoom inside its range; zoomBy 5 at zoom 17 gives 22 in this
                    // stub.
                    camera = new CameraPosition(camera.target, change.d, camera.tilt, camera.bearing);
                    break;
                case zoomBy:
                    camera = new CameraPosition(camera.target, camera.zoom + change.e, camera.tilt, camera.bearing);
                    break;
                // Any other kind of change, such as a scroll, ends here with the camera unmoved
                // and no camera-change call, whereas the SDK's map moves its camera for each kind
                // of update its factory builds.
                default:
                    return;
            }
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }

        @Override public Handler A() { return new Handler(Looper.getMainLooper()); }

        @Override
        public void B(CameraUpdate cameraUpdate, AMap.CancelableCallback callback) {
            apply(cameraUpdate);
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override public CameraPosition C() { return camera; }
        @Override public float D() { return MAX_ZOOM; }
        @Override public void E(boolean enabled) { myLocationEnabled = enabled; }
        @Override public void G(CameraUpdate cameraUpdate) { apply(cameraUpdate); }
        @Override public void H(boolean enabled) { trafficEnabled = enabled; }
        @Override public Location I() { return myLocationEnabled ? myLocation : null; }
        @Override public void J(Location location) { myLocation = location; }

        @Override
        public void clear() {
            markers.clear();
            circles.clear();
        }

        @Override
        public void destroy() {
            clear();
            cameraChangeListener = null;
            markerClickListener = null;
        }

        @Override public void g() { }
        @Override public void h() { }
        @Override public View i() { return view; }
        @Override public void j(int value) { uiSettings.setLogoPosition(value); }
        @Override public void k(int value) { mapType = value; }
        @Override public void l(AMap.OnCameraChangeListener listener) { cameraChangeListener = listener; }

        @Override
        public Marker m(MarkerOptions options) {
            MarkerDelegate marker = new MarkerDelegate(this, "Marker" + (nextId++), options);
            markers.add(marker);
            return new Marker(marker);
        }

        @Override public void n(CameraUpdate cameraUpdate) { apply(cameraUpdate); }
        @Override public float o() { return MIN_ZOOM; }
        @Override public void p(boolean enabled) { uiSettings.setZoomControlsEnabled(enabled); }
        @Override public void q(boolean enabled) { uiSettings.setScrollGesturesEnabled(enabled); }

        @Override
        public boolean r(String id) {
            for (MarkerDelegate marker : markers) {
                if (marker.id.equals(id)) {
                    return markers.remove(marker);
                }
            }
            return false;
        }

        @Override public void s(boolean enabled) { uiSettings.setZoomGesturesEnabled(enabled); }
        @Override public UiSettings t() { return uiSettings; }

        @Override
        public Circle u(CircleOptions options) {
            CircleDelegate circle = new CircleDelegate(this, "Circle" + (nextId++), options);
            circles.add(circle);
            return new Circle(circle);
        }

        @Override public float w() { return camera.zoom; }
        @Override public boolean x() { return myLocationEnabled; }
        @Override public void y(AMap.OnMarkerClickListener listener) { markerClickListener = listener; }
        @Override public void z(boolean enabled) { uiSettings.setCompassEnabled(enabled); }
    }

    /** Screen pixels and map positions for the camera and the view's size (Web Mercator, 256 px tiles). */
    static class ProjectionDelegate implements f {
        final MapDelegate map;

        ProjectionDelegate(MapDelegate map) {
            this.map = map;
        }

        private double worldSize() {
            return 256 * Math.pow(2, map.camera.zoom);
        }

        private int width() {
            return map.view != null ? map.view.getWidth() : 0;
        }

        private int height() {
            return map.view != null ? map.view.getHeight() : 0;
        }

        @Override
        public Point a(LatLng latLng) {
            double world = worldSize();
            double dx = (latLng.longitude - map.camera.target.longitude) / 360.0 * world;
            double dy = (mercatorY(map.camera.target.latitude) - mercatorY(latLng.latitude)) / (2 * Math.PI) * world;
            return new Point((int) Math.round(width() / 2.0 + dx), (int) Math.round(height() / 2.0 + dy));
        }

        private LatLng at(double x, double y) {
            double world = worldSize();
            double lng = map.camera.target.longitude + (x - width() / 2.0) / world * 360.0;
            double my = mercatorY(map.camera.target.latitude) - (y - height() / 2.0) / world * 2 * Math.PI;
            return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my)) - Math.PI / 2), lng);
        }

        @Override
        public VisibleRegion getVisibleRegion() {
            LatLng nearLeft = at(0, height());
            LatLng nearRight = at(width(), height());
            LatLng farLeft = at(0, 0);
            LatLng farRight = at(width(), 0);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }
    }

    /** A marker kept by the map. */
    static class MarkerDelegate implements d {
        final MapDelegate map;
        final String id;
        LatLng position;
        BitmapDescriptor icon;
        String title;
        String snippet;
        Object object;
        boolean visible;
        boolean infoWindowShown;
        float anchorU = 0.5f, anchorV = 1f, zIndex;

        MarkerDelegate(MapDelegate map, String id, MarkerOptions options) {
            this.map = map;
            this.id = id;
            position = options.getPosition();
            icon = options.getIcon();
            title = options.getTitle();
            snippet = options.getSnippet();
            visible = options.isVisible();
        }

        @Override public float d() { return zIndex; }
        @Override public void destroy() { remove(); }
        @Override public String e() { return id; }
        @Override public int f() { return id.hashCode(); }
        @Override public int g() { return icon == null ? 0 : icon.getWidth(); }
        @Override public LatLng getPosition() { return position; }
        @Override public String getTitle() { return title; }
        @Override public void h(BitmapDescriptor icon) { this.icon = icon; }
        @Override public boolean i() { return false; }
        @Override public boolean isVisible() { return visible; }
        @Override public void j() { infoWindowShown = false; }
        @Override public Object k() { return object; }
        @Override public LatLng l() { return position; }
        @Override public void m(float u, float v) { anchorU = u; anchorV = v; }
        @Override public void n(float value) { zIndex = value; }
        @Override public void o(float value) { zIndex = value; }
        @Override public boolean p() { return infoWindowShown; }
        @Override public boolean r(d other) { return other instanceof MarkerDelegate && ((MarkerDelegate) other).id.equals(id); }
        @Override public boolean remove() { return map.markers.remove(this); }
        @Override public void s() { infoWindowShown = true; }
        @Override public void setVisible(boolean visible) { this.visible = visible; }
        @Override public void t(Object object) { this.object = object; }
        @Override public String u() { return snippet; }

        @Override
        public ArrayList<BitmapDescriptor> v() {
            ArrayList<BitmapDescriptor> icons = new ArrayList<>();
            if (icon != null) icons.add(icon);
            return icons;
        }

        @Override public void w(LatLng position) { this.position = position; }
    }

    /** A circle kept by the map. */
    static class CircleDelegate implements b_2 {
        final MapDelegate map;
        final String id;
        LatLng center;
        double radius;
        float strokeWidth;
        int strokeColor;
        int fillColor;
        boolean visible;
        float zIndex;

        CircleDelegate(MapDelegate map, String id, CircleOptions options) {
            this.map = map;
            this.id = id;
            center = options.getCenter();
            radius = options.getRadius();
            strokeWidth = options.getStrokeWidth();
            strokeColor = options.getStrokeColor();
            fillColor = options.getFillColor();
            visible = options.isVisible();
        }

        @Override public int b() { return strokeColor; }
        @Override public int c() { return fillColor; }
        @Override public void g(int value) { fillColor = value; }
        @Override public void i(LatLng position) { center = position; }
        @Override public void j(double value) { radius = value; }
        @Override public void k(int value) { strokeColor = value; }
        @Override public void l(float value) { strokeWidth = value; }
        @Override public float m() { return strokeWidth; }
        @Override public float d() { return zIndex; }
        @Override public void destroy() { map.circles.remove(this); }
        @Override public String e() { return id; }
        @Override public int f() { return id.hashCode(); }
        @Override public boolean h(e other) { return other instanceof CircleDelegate && ((CircleDelegate) other).id.equals(id); }
        @Override public boolean isVisible() { return visible; }
        @Override public void setVisible(boolean visible) { this.visible = visible; }
    }

    /** The map's UI switches; nothing is drawn, so they are only kept. */
    static class UiDelegate implements i {
        boolean myLocationButton, compass, scrollGestures = true, zoomGestures = true, scaleControls, zoomControls = true;
        int logoPosition;

        @Override public void a(boolean enabled) { myLocationButton = enabled; }
        @Override public void b(boolean enabled) { compass = enabled; }
        @Override public boolean c() { return compass; }
        @Override public boolean d() { return myLocationButton; }
        @Override public void e(boolean enabled) { scrollGestures = enabled; }
        @Override public boolean f() { return scrollGestures; }
        @Override public boolean g() { return zoomGestures; }
        @Override public boolean h() { return zoomControls; }
        @Override public void i(boolean enabled) { zoomGestures = enabled; }
        @Override public void j(int position) { logoPosition = position; }
        @Override public void k(boolean enabled) { scaleControls = enabled; }
        @Override public void l(boolean enabled) { zoomControls = enabled; }
    }
}
