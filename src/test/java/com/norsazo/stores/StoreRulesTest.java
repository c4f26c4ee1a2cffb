/*
 * Robolectric tests that start the app on the "stores" screen and check how the store finder
 * behaves under different location and network conditions: only a coarse location grant, location
 * providers switched off, no location fix arriving, and no active network. The tests reuse
 * StoreJobsTest's static helpers to set the device up, wait for the finder and read its results.
 * They check three outcomes: whether the map is told to use GPS through its "USE_GPS" argument,
 * the message the error dialog shows, and which stores or markers appear and in what order.
 */
package com.norsazo.stores;

import static com.norsazo.stores.StoreJobsTest.BEIJING;
import static com.norsazo.stores.StoreJobsTest.deviceAt;
import static com.norsazo.stores.StoreJobsTest.finderReady;
import static com.norsazo.stores.StoreJobsTest.ids;
import static com.norsazo.stores.StoreJobsTest.markerIds;
import static com.norsazo.stores.StoreJobsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.stores.StoreFinderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The store finder's location and network branches. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

    /**
     * Reads the message text of the finder's error dialog. The caller must first wait until
     * errorDialog.dialog is non-null and showing, or this call fails.
     */
    private static String dialogMessage(StoreFinderFragment finder) {
        return ((TextView) finder.errorDialog.dialog.findViewById(R.id.dialog_message_text)).getText().toString();
    }

    @Test
    public void coarseOnlyGrantStillFindsTheNearestStores() {
        deviceAt(BEIJING, Manifest.permission.ACCESS_COARSE_LOCATION);
        StoreFinderFragment finder = finderReady(AppDriver.start("stores"));
        // A coarse grant alone still counts as location access, so GPS stays on. The expected
        // order matches the fine-grant run in noNetworkShowsErrorAndRetryLoadsTheStores.
        assertTrue(finder.mapArguments.getBoolean("USE_GPS"));
        assertEquals(List.of("S003", "S001", "S002"), ids(search(finder).allStores));
    }

    @Test
    public void locationSwitchedOffOffersSettingsOrAllStores() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so the fine-location grant leaves the finder with no
        // source of location, and it answers with a dialog instead of a map.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = app.waitForScreen(StoreFinderFragment.class);
        app.waitFor(() -> finder.errorDialog.dialog != null && finder.errorDialog.dialog.isShowing(), 10000);
        assertEquals("Allow location access to find stores near you.", dialogMessage(finder));

        // The negative button carries on without location. After this the map is built with
        // USE_GPS false and shows markers for all three stores.
        finder.errorDialog.negativeButton.performClick();
        finderReady(app);
        assertFalse(finder.mapArguments.getBoolean("USE_GPS"));
        assertEquals(3, markerIds(finder).size());
    }

    @Test
    public void noFixInTimeContinuesWithoutGps() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled, but the shadow never delivers a fix, so the finder is left waiting for
        // one.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = app.waitForScreen(StoreFinderFragment.class);
        app.idle(500);
        // Half a second in, the finder is still waiting, so no map exists yet.
        assertNull(StoreJobsTest.map(finder));

        // This 16000 idle must outlast however long the finder waits for a fix. Only after it
        // gives up does it load every store with USE_GPS false.
        app.idle(16000);
        finderReady(app);
        assertFalse(finder.mapArguments.getBoolean("USE_GPS"));
        assertEquals(3, search(finder).allStores.size());
    }

    @Test
    public void noNetworkShowsErrorAndRetryLoadsTheStores() {
        deviceAt(BEIJING, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline even though its location is
        // known.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver app = AppDriver.start("stores");
        StoreFinderFragment finder = app.waitForScreen(StoreFinderFragment.class);
        app.waitFor(() -> finder.errorDialog.dialog != null && finder.errorDialog.dialog.isShowing(), 10000);
        // Only the start of the message is checked, so the rest of its wording can change without
        // breaking the test.
        assertTrue(dialogMessage(finder).startsWith("No network"));
        assertNull(StoreJobsTest.map(finder));

        // The positive button retries. The stores then come back in the same nearest-first order
        // as with a coarse grant.
        finder.errorDialog.positiveButton.performClick();
        finderReady(app);
        assertEquals(List.of("S003", "S001", "S002"), ids(search(finder).allStores));
    }
}
