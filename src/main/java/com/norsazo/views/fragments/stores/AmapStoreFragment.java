/*
 * Shows stores as markers on an AMap 2D map and keeps the camera, the selection and the loader in
 * step with the shared StoreEventBus. onViewCreated subscribes four observers to the bus (focused
 * store, store list, search query, id filter) and sets up the map once. It then asks the
 * base-class loaders for stores using the current filter and search point. Results come back
 * through storeCallback into onStoresLoaded, which clears the map and redraws every marker via
 * showStoreMarkers. Marker clicks and focused-store events both go through highlightMarker, which
 * tracks the single selected marker. searchAreaChanged is shared by the camera listener and the
 * programmatic moves, so the first camera stop after such a move does not offer "search this
 * location".
 */
package com.norsazo.views.fragments.stores;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.norsazo.entity.stores.LatLongModel;
import com.norsazo.entity.stores.Store;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.stores.interfaces.StoreListListener;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fragment for store locator
 */
public class AmapStoreFragment extends StoreMapBaseFragment {

    // View references
    public AMap aMap;
    // Selected map marker reference
    public AtomicReference<Marker> selectedMarker = new AtomicReference<>();
    // Context reference
    public Context context2;
    // Dimension reference used to calculate map zoom
    public int screenWidth;
    public int screenHeight;
    // List of stores and markers to be displayed on map
    public List<Store> storeList;
    /**
     * One marker per drawn store, filled by addStoreMarker; each marker's object holds its store
     * id, which findStoreMarker and onMarkerClick match against.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * An empty list means no id filter; filter events replace the whole list.
     */
    public List<String> storeIds = new ArrayList<>();
    /**
     * Set only when the USE_GPS argument is true; the search point starts out equal to it.
     */
    @Nullable
    public Double userLat;
    @Nullable
    public Double userLong;
    /**
     * Centre of the current store search; while either coordinate is null, loadStoresForCurrent
     * skips the nearby loaders.
     */
    @Nullable
    public Double searchLat;
    @Nullable
    public Double searchLong;
    /**
     * Reset to false before programmatic camera moves, so that the next camera stop only re-arms
     * it instead of showing "search this location".
     */
    public boolean searchAreaChanged = false;
    /**
     * Points at onStoresLoaded once initStoreCallback has run, and is passed to every loader call.
     */
    public StoreListListener storeCallback;
    // Flag to check if user is searching by gps
    @Nullable
    public Boolean useGps;

    public AmapStoreFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetch user location from arguments
        useGps = getArguments().getBoolean("USE_GPS");
        if (useGps) {
            // getDouble yields 0.0 when the key is missing, so the user position is never null on
            // the GPS path.
            userLat = getArguments().getDouble("USER_LAT");
            userLong = getArguments().getDouble("USER_LONG");
            searchLat = userLat;
            searchLong = userLong;
        }
        // Initialise loading bar
        setLoaderVisible(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amaps, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the bus subscriptions and pending loads but leaves the composite usable
        // for the next view; dispose happens only in onDestroy.
        disposables.clear();
        if (aMap != null) {
            aMap.clear();
            // Nulling the map lets the next onViewCreated run the one-time map setup again.
            aMap = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bind eventbus observers
        context2 = getContext();
        // Screen size is later used as the width and height of the bounds update in zoomToBounds.
        screenWidth = (int) getResources().getDisplayMetrics().widthPixels;
        screenHeight = (int) getResources().getDisplayMetrics().heightPixels;
        // Each observer adds its Disposable in onSubscribe, so onDestroyView cancels all four
        // subscriptions.
        StoreEventBus.getInstance().getFocusedStore().subscribe(createStoreObserver());

        StoreEventBus.getInstance().getStores().subscribe(createStoreListObserver());

        StoreEventBus.getInstance().getSearchQuery().subscribe(createSearchEventObserver());

        StoreEventBus.getInstance().getFilter().subscribe(createStoreIdsObserver());

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.frg);
        if (mapFragment != null) {
            // Initialise the map once per view
            if (aMap == null) {
                aMap = mapFragment.getMap();
                // Configure the map
                aMap.setMapType(1);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setCompassEnabled(false);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                if (useGps) {
                    aMap.setMyLocationEnabled(true);
                }
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Any camera movement hides the "search this location" action while the
                        // map is moving.
                        StoreEventBus.getInstance().publishSearchQuery("HIDE_SEARCH_THIS_LOCATION");
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        if (searchAreaChanged) {
                            StoreEventBus.getInstance().publishSearchQuery("SHOW_SEARCH_THIS_LOCATION");
                        } else {
                            searchAreaChanged = true;
                        }
                    }
                });
                // Order matters: initLists gives showStoreMarkers non-null lists, and
                // initStoreCallback must assign storeCallback before loadStoresForCurrent passes
                // it to a loader.
                setupMarkerClick();
                initLists();
                initStoreCallback();
                loadStoresForCurrent(storeCallback);
            }

        }
    }

    /**
     * Adds a default-icon marker at the store's coordinates, tags it with the store id and records
     * it in markers; when the map is not ready it adds nothing and returns null.
     */
    public final Marker addStoreMarker(Store store) {
        if (aMap != null) {
            final LatLng storePos
                    = new LatLng(store.getLatitude(), store.getLongitude());
            final MarkerOptions options = new MarkerOptions()
                    .icon(createMarkerIcon(context2, R.drawable.ic_locate_store_finder))
                    .position(storePos)
                    .visible(true);
            final Marker marker = aMap.addMarker(options);
            marker.setObject(store.getStoreId());
            markers.add(marker);
            return marker;
        }
        return null;
    }

    /** The marker already on the map for the store, or a new one when it has none. */
    public final Marker findStoreMarker(Store store) {
        for (Marker marker : markers) {
            // String.valueOf turns the marker's stored id into text for the comparison with the
            // store id.
            if (TextUtils.equals(String.valueOf(marker.getObject()), store.getStoreId())) {
                return marker;
            }
        }
        // This can be null when the map is gone; highlightMarker ignores a null marker.
        return addStoreMarker(store);
    }

    public final void moveCameraToStore(@NonNull Store store) {
        final LatLng storePos
                = new LatLng(store.getLatitude(), store.getLongitude());
        // Frames a box of roughly 5000 m in each direction around the store.
        animateCameraTo(5000, storePos);
    }

    public final void animateCameraTo(final int radius, final LatLng pos) {
        if (context2 != null) {
            Resources r = context2.getResources();
            // Pixels are converted to dp and back, so the result is about the screen height in
            // pixels: 1920 px at density 3.0 gives 640 dp, then 1920 px again, with fractional dp
            // truncated.
            float heightDp = r.getDisplayMetrics().heightPixels / r.getDisplayMetrics().density;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) heightDp, r.getDisplayMetrics());
            int padding = height;
            final LatLngBounds bounds = buildBounds(pos, radius);
            if (bounds != null && aMap != null) {
                // padding is passed as both the width and height arguments of newLatLngBounds,
                // with 5 px of edge padding; moveCamera jumps without animation and does not touch
                // searchAreaChanged.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding, padding, 5));
            }
        }
    }

    public final BitmapDescriptor createMarkerIcon(Context context, int drawableId) {
        Drawable shape = ContextCompat.getDrawable(context, drawableId);
        // The bitmap takes the drawable's intrinsic size, and every call allocates a new bitmap
        // and descriptor.
        shape.setBounds(0, 0, shape.getIntrinsicWidth(), shape.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(shape.getIntrinsicWidth(), shape.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shape.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Construct a LatLngBounds object at {radius} from {pos}
     *
     * @param pos    The center point.
     * @param radius The radius.
     * @return The bounds at {radius} metres.
     */
    @Nullable
    public final LatLngBounds buildBounds(LatLng pos, double radius) {
        // Covers the points radius metres north, east, south and west of pos; for pos (31.0,
        // 121.0) and 5000 m, latitude spans about ±0.045° and longitude about ±0.0525° (0.045 /
        // cos 31°).
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(offsetPoint(pos, radius, 0));
        builder.include(offsetPoint(pos, radius, 90));
        builder.include(offsetPoint(pos, radius, 180));
        builder.include(offsetPoint(pos, radius, 270));
        return builder.build();
    }

    /**
     * Offset a LatLng by {radius} meters at {azimuth} degrees.
     *
     * @param pos     The point to offset.
     * @param radius  The radius in meters.
     * @param azimuth The azimuth in degrees (0 - 360).
     * @return The point at {radius} meters {azimuth} degrees from {pos}.
     */
    public final LatLng offsetPoint(LatLng pos, double radius, double azimuth) {
        // Spherical destination-point formula, treating the earth as a sphere with this mean
        // radius.
        final double EARTH_RADIUS = 6371009; // meters
        // Despite its name, this is the angular distance in radians: 5000 m gives about 0.000785
        // rad, or about 0.045°.
        double cosR = radius / EARTH_RADIUS;
        double az_to_rad = Math.toRadians(azimuth);
        double lat_to_rad = Math.toRadians(pos.latitude);
        double lon_to_rad = Math.toRadians(pos.longitude);
        double lat = Math.asin(Math.sin(lat_to_rad) * Math.cos(cosR)
                + Math.cos(lat_to_rad) * Math.sin(cosR) * Math.cos(az_to_rad));
        // atan2 keeps the longitude change in the correct quadrant for every azimuth.
        double lon = lon_to_rad + Math.atan2(Math.sin(az_to_rad) * Math.sin(cosR)
                * Math.cos(lat_to_rad), Math.cos(cosR) - Math.sin(lat_to_rad) * Math.sin(lat));
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(lon));
    }

    public final Observer<String> createSearchEventObserver() {
        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(String query) {
                // "My location" acts only when GPS was enabled and the position is known; it
                // recentres the search point and the camera but does not reload stores.
                if (TextUtils.equals(query, "STORE_FINDER_MY_LOCATION")) {
                    if (useGps && userLat != null && userLong != null) {
                        searchLat = userLat;
                        searchLong = userLong;
                        final LatLng userPos
                                = new LatLng(userLat, userLong);
                        animateCameraTo(5000, userPos);

                    }
                } else if (TextUtils.equals(query, "STORE_FINDER_SEARCH_THIS_LOCATION")) {
                    // Hides the info panel, takes the camera target as the new search point,
                    // reloads stores there and publishes that point on the bus.
                    if (aMap != null) {
                        ((Activity) context2).findViewById(R.id.info_component).setVisibility(View.GONE);
                        if (aMap.getCameraPosition() != null) {
                            final LatLng position = aMap.getCameraPosition().target;
                            if (position != null) {
                                // A fresh reference drops the old selection without unhighlighting
                                // it, because the reload clears the map anyway.
                                selectedMarker = new AtomicReference<>();
                                searchLat = position.latitude;
                                searchLong = position.longitude;
                                loadStoresForCurrent(storeCallback);
                                StoreEventBus.getInstance().publishUserLocation(new LatLongModel(searchLat, searchLong, 0));
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    public final Observer<Store> createStoreObserver() {
        return new Observer<Store>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Store store) {
                // A store with no company name acts as a deselect signal: the map is cleared and
                // every store in storeList is drawn again.
                if (store.getCompanyName() != null) {
                    // Keeps the camera stop after moveCameraToStore from showing "search this
                    // location".
                    searchAreaChanged = false;
                    moveCameraToStore(store);
                    Marker marker;
                    // Add additional map features only if fragment is added to activity
                    if (isAdded()) {
                        marker = findStoreMarker(store);
                        highlightMarker(marker);
                    }
                } else {
                    if (aMap != null) {
                        aMap.clear();
                    }
                    showStoreMarkers();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    public final Observer<List<String>> createStoreIdsObserver() {
        return new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<String> ids) {
                // Replacing the filter triggers a reload; an empty list falls back to unfiltered
                // loading.
                storeIds = ids;
                ((Activity) context2).findViewById(R.id.info_component).setVisibility(View.GONE);
                loadStoresForCurrent(storeCallback);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    public final Observer<List<Store>> createStoreListObserver() {
        return new Observer<List<Store>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<Store> stores) {
                // A store list pushed through the bus replaces the map contents in the same way as
                // a loader result.
                if (aMap != null) {
                    aMap.clear();
                }
                selectedMarker = new AtomicReference<>();
                storeList = stores;
                showStoreMarkers();

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Picks one of four loaders, always with forceRefresh true; for example, storeIds ["A"] with
     * no search point goes to loadStoresByIds.
     */
    public final void loadStoresForCurrent(StoreListListener storeCallback) {
        if (storeIds.size() > 0) {
            // If a filter is set, load the filtered stores, near the search location when known
            if (searchLat != null && searchLong != null) {
                loadStoresByIdsNear(storeCallback, storeIds, searchLat, searchLong, true);
            } else {
                loadStoresByIds(storeCallback, storeIds, true);
            }
        } else {
            // If a search location is known, then load stores by nearby lat long
            if (searchLat != null && searchLong != null) {
                loadStoresNear(storeCallback, searchLat, searchLong, true);
            } else {
                // Else load a list of all displayable stores
                loadAllStores(storeCallback, true);
            }
        }
    }

    public final void initLists() {
        storeList = new ArrayList<>();
        markers = new ArrayList<>();
    }

    /**
     * Reached through storeCallback each time a loader emits a list.
     */
    private void onStoresLoaded(@NonNull List<Store> stores) {
        if (aMap != null) {
            aMap.clear();
        }
        selectedMarker = new AtomicReference<>();
        storeList = stores;
        showStoreMarkers();
    }

    private boolean onMarkerClick(@NonNull Marker marker) {
        highlightMarker(marker);
        // The marker's object is the store id set in addStoreMarker.
        String tag = marker.getObject().toString();
        Store store = findStoreById(storeList, tag);
        // Keeps the camera stop that follows the click from offering "search this location".
        searchAreaChanged = false;
        if (store != null) {
            StoreEventBus.getInstance().publishSelectedStore(store);
            StoreEventBus.getInstance().publishLoading(true);
            // The info panel is shown and the list button hidden only when the id matches a store
            // in the current storeList.
            getActivity().findViewById(R.id.info_component).setVisibility(View.VISIBLE);
            setListButtonVisible(false);
            selectedMarker.set(marker);
        }
        // Returning false leaves the click unconsumed, so the map's own marker-click handling
        // still runs.
        return false;
    }

    /**
     * With an empty storeList, neither the markers nor the camera change and only the loader is
     * hidden. markers.clear only forgets references; the callers clear the map itself.
     */
    public final void showStoreMarkers() {
        // Proceed only when stores are loaded
        if (storeList.size() > 0) {
            // Clear current map markers
            markers.clear();
            // Iterate through stores and add markers
            for (Store store : storeList) {
                addStoreMarker(store);
            }
            // Build a latlng bound
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < markers.size(); i++) {
                // The bounds grow to include every marker position; a single store gives a
                // point-sized bounds.
                builder.include(markers.get(i).getPosition());
            }
            // Only when the map is available
            if (aMap != null) {
                // Function call to move camera to visible store markers
                zoomToBounds(builder.build());
            }
        }
        // Hidden here even while the zoom animation runs; zoomToBounds hides it again on finish or
        // cancel.
        setLoaderVisible(false);
    }

    /**
     * The previously selected marker gets its normal icon back and loses its info window before
     * the new one is marked and remembered.
     */
    public final void highlightMarker(Marker marker) {
        if (marker != null) {
            // Unselect current marker
            if (selectedMarker.get() != null) {
                selectedMarker.get().hideInfoWindow();
                selectedMarker.get().setIcon(createMarkerIcon(context2, R.drawable.ic_locate_store_finder));
            }
            // Select marker
            marker.setIcon(createMarkerIcon(context2, R.drawable.ic_locate_store_finder_selected));
            marker.showInfoWindow();
            selectedMarker.set(marker);
        }
    }

    public final void initStoreCallback() {
        // Method reference, so loaded lists reach onStoresLoaded on this fragment.
        storeCallback = this::onStoresLoaded;
    }

    public final void setupMarkerClick() {
        if (aMap != null) {
            aMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
        }
    }

    public final void zoomToBounds(@NonNull LatLngBounds bounds) {
        searchAreaChanged = false;
        // Padding is 10% of screen width: 1080 px wide gives 108 px around the markers.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenHeight, (int) (screenWidth * 0.1));
        aMap.animateCamera(cameraUpdate, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                setLoaderVisible(false);
            }

            @Override
            public void onCancel() {
                setLoaderVisible(false);
            }
        });

    }
}
