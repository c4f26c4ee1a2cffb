/*
 * Drives the store finder from MainActivity. The location permission and the last known GPS fix
 * are set through Robolectric shadows. Each test checks that the finder's three child fragments
 * agree: the map, the search list and the store cards. finderReady waits until all three are
 * attached under their tags and hold store data. Helpers read store ids, the objects attached to
 * map markers, and the names in laid-out search rows. The data holds three stores, S001 to S003,
 * and the tests cover distance order, text search, filtering, picking a store, and searching at a
 * moved camera.
 */
package com.norsazo.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.mapcore2d.p;
import com.norsazo.AppDriver;
import com.norsazo.entity.stores.Store;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.stores.AmapStoreFragment;
import com.norsazo.views.fragments.stores.StoreCardInfoFragment;
import com.norsazo.views.fragments.stores.StoreFilterFragment;
import com.norsazo.views.fragments.stores.StoreFinderFragment;
import com.norsazo.views.fragments.stores.StoreSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The store finder's jobs, each driven from MainActivity with the platform's location shadow. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * Latitude first, then longitude, as deviceAt reads them.
     */
    static final double[] SHANGHAI = {31.23, 121.47};
    static final double[] BEIJING = {39.90, 116.46};

    /** The device at the given place with both location permissions granted. */
    static void deviceAt(double[] place, String... permissions) {
        // Grants only the permissions passed in. Some tests pass just the fine permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        // Timestamped now, and set as the GPS provider's last known fix with the provider enabled.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Polls for up to 10 s. Each child is looked up again by tag on every poll, since each may be
     * attached after the finder itself.
     */
    static StoreFinderFragment finderReady(AppDriver app) {
        StoreFinderFragment finder = app.waitForScreen(StoreFinderFragment.class);
        app.waitFor(() -> map(finder) != null && map(finder).storeList != null && search(finder) != null
                && search(finder).allStores != null && cards(finder) != null && cards(finder).stores != null, 10000);
        return finder;
    }

    static AmapStoreFragment map(StoreFinderFragment finder) {
        return (AmapStoreFragment) finder.getChildFragmentManager().findFragmentByTag("MAP_COMP_TAG");
    }

    static StoreSearchFragment search(StoreFinderFragment finder) {
        return (StoreSearchFragment) finder.getChildFragmentManager().findFragmentByTag("SEARCH_MAP_TAG");
    }

    static StoreCardInfoFragment cards(StoreFinderFragment finder) {
        return (StoreCardInfoFragment) finder.getChildFragmentManager().findFragmentByTag("INFO_MAP_TAG");
    }

    static List<String> ids(List<Store> stores) {
        List<String> ids = new ArrayList<>();
        for (Store store : stores) {
            ids.add(store.getStoreId());
        }
        return ids;
    }

    /**
     * Collects Marker.getObject() for each marker in the order the delegate returns them. The
     * tests expect those objects to equal store ids.
     */
    static List<Object> markerIds(StoreFinderFragment finder) {
        List<Object> ids = new ArrayList<>();
        for (Marker marker : ((p.MapDelegate) map(finder).aMap.getDelegate()).getMarkers()) {
            ids.add(marker.getObject());
        }
        return ids;
    }

    static List<String> listedNames(StoreSearchFragment search) {
        // Reads only rows currently laid out as children of the RecyclerView, not the adapter's
        // whole data.
        RecyclerView list = search.binding.storeRecyclerView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvStoreName)).getText().toString());
        }
        return names;
    }

    @Test
    public void locationGrantedFromToolbarListsNearestFirst() {
        deviceAt(BEIJING, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = AppDriver.start();
        // Selects the toolbar location item through onOptionsItemSelected directly, with
        // permissions already granted.
        app.activity.onOptionsItemSelected(shadowOf(app.activity).getOptionsMenu().findItem(R.id.action_home_location));
        StoreFinderFragment finder = finderReady(app);

        assertEquals(3, markerIds(finder).size());
        // From Beijing, S003 is nearest, so it comes first. The search data and the cards must
        // share this distance order.
        assertEquals(List.of("S003", "S001", "S002"), ids(search(finder).allStores));
        assertEquals(List.of("S003", "S001", "S002"), ids(cards(finder).stores));
        search(finder).binding.searchEditText.requestFocus();
        app.idle(200);
        assertEquals("Decor Store Chaoyang", listedNames(search(finder)).get(0));
    }

    @Test
    public void locationDeniedFromDrawerShowsAllStoresAfterDialog() {
        AppDriver app = AppDriver.start();
        // The drawer row view is clicked without opening the drawer first.
        app.activity.findViewById(R.id.navigation_item_store).performClick();
        StoreFinderFragment finder = app.waitForScreen(StoreFinderFragment.class);
        app.idle(300);
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertNotNull(request);
        // Answers the finder's own permission request with both permissions denied.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        app.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog on screen must be the finder's errorDialog. Its negative button carries on
        // without location.
        assertEquals(finder.errorDialog.dialog, dialog);
        finder.errorDialog.negativeButton.performClick();

        // The finder is looked up again after the dialog rather than reusing the earlier
        // reference.
        finder = finderReady(app);
        // USE_GPS is false, yet all three stores still reach the map and the list.
        assertFalse(finder.mapArguments.getBoolean("USE_GPS"));
        assertEquals(3, markerIds(finder).size());
        assertEquals(3, search(finder).allStores.size());
    }

    @Test
    public void searchByTextFromDeepLink() {
        deviceAt(SHANGHAI, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = finderReady(app);
        StoreSearchFragment search = search(finder);

        search.binding.searchEditText.requestFocus();
        // "xuhui" narrows the list to one row. Clearing the text brings back all three.
        search.binding.searchEditText.setText("xuhui");
        app.idle(200);
        assertEquals(List.of("Home Paint Xuhui"), listedNames(search));
        search.binding.searchEditText.setText("");
        app.idle(200);
        assertEquals(3, listedNames(search).size());
    }

    @Test
    public void filterAppliedThenCleared() {
        deviceAt(SHANGHAI, Manifest.permission.ACCESS_FINE_LOCATION);
        // The "findstore" launch link has no trailing slash and must open the same finder.
        AppDriver app = AppDriver.start("findstore");
        StoreFinderFragment finder = finderReady(app);

        search(finder).binding.ivFilter.performClick();
        app.idle(300);
        StoreFilterFragment filter = (StoreFilterFragment) finder.getChildFragmentManager().findFragmentByTag("STORE_FILTER_FRAGMENT");
        // Selecting the tag "tinting" and applying leaves S001 and S003, in id order, in both the
        // search data and the markers.
        filter.binding.filterContainer.findViewWithTag("tinting").performClick();
        filter.binding.btnFilter.performClick();
        app.idle(500);
        assertEquals(List.of("S001", "S003"), ids(search(finder).allStores));
        assertEquals(List.of("S001", "S003"), markerIds(finder));

        search(finder).binding.ivFilter.performClick();
        app.idle(300);
        filter = (StoreFilterFragment) finder.getChildFragmentManager().findFragmentByTag("STORE_FILTER_FRAGMENT");
        // The filter fragment is fetched again by tag because it was reopened. Clearing and
        // applying restores all three stores.
        filter.binding.clearSelectionButton.performClick();
        filter.binding.btnFilter.performClick();
        app.idle(500);
        assertEquals(List.of("S001", "S002", "S003"), ids(search(finder).allStores));
        assertEquals(3, markerIds(finder).size());
    }

    @Test
    public void storePickedInListFocusesMapAndCards() {
        deviceAt(SHANGHAI, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = finderReady(app);
        pickThirdStoreInList(app, search(finder));
        // Picking the third row centres the camera on that store, within 0.01 degrees. It also
        // shows the cards with S003 first.
        LatLng target = map(finder).aMap.getCameraPosition().target;
        assertEquals(39.9087, target.latitude, 0.01);
        assertEquals(116.4605, target.longitude, 0.01);
        RecyclerView cardList = cards(finder).recyclerView;
        assertEquals(View.VISIBLE, cardList.getVisibility());
        assertEquals("S003", cards(finder).stores.get(0).getStoreId());
    }

    @Test
    public void filterAppliedWhileCardsShownRedrawsTheCards() {
        deviceAt(SHANGHAI, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = finderReady(app);
        StoreSearchFragment search = search(finder);
        pickThirdStoreInList(app, search);
        // Three cards before filtering. Afterwards both the card data and its adapter must hold 2,
        // so the shown cards are redrawn, not just the data.
        assertEquals(3, cards(finder).recyclerView.getAdapter().getItemCount());

        search.binding.ivFilter.performClick();
        app.idle(300);
        StoreFilterFragment filter = (StoreFilterFragment) finder.getChildFragmentManager().findFragmentByTag("STORE_FILTER_FRAGMENT");
        filter.binding.filterContainer.findViewWithTag("tinting").performClick();
        filter.binding.btnFilter.performClick();
        app.idle(500);
        assertEquals(2, cards(finder).stores.size());
        assertEquals(2, cards(finder).recyclerView.getAdapter().getItemCount());
    }

    /**
     * Focusing the search field comes before the click, and index 2 is the third laid-out row.
     * From Shanghai, that row is the store the callers expect, S003.
     */
    private static void pickThirdStoreInList(AppDriver app, StoreSearchFragment search) {
        search.binding.searchEditText.requestFocus();
        app.idle(200);
        search.binding.storeRecyclerView.getChildAt(2).performClick();
        app.idle(500);
    }

    @Test
    public void searchThisLocationAfterCameraMoves() {
        deviceAt(SHANGHAI, Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = finderReady(app);
        StoreSearchFragment search = search(finder);
        // Focus is cleared before the camera moves, and the "search this location" button must
        // then be visible.
        search.binding.searchEditText.clearFocus();
        app.idle(200);

        map(finder).aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(BEIJING[0], BEIJING[1])));
        app.idle(200);
        assertEquals(View.VISIBLE, search.binding.searchThisLocation.getVisibility());
        search.binding.searchThisLocation.performClick();
        app.idle(500);
        // Searching at the moved camera re-sorts by distance from Beijing, giving the same
        // S003-first order as a device located there.
        assertEquals(List.of("S003", "S001", "S002"), ids(cards(finder).stores));
        assertEquals(List.of("S003", "S001", "S002"), ids(map(finder).storeList));
    }
}
