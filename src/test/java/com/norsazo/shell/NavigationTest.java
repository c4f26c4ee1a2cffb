/*
 * Exercises MainActivity's navigation on an app that has already started: the home feed, the
 * bottom tabs, the drawer rows, the toolbar items, back handling, an offline dialog and the
 * contact rows. Each test gets a fresh AppDriver. Before that, any form the process-wide feedback
 * SDK left open is dismissed. Private helpers stand in for user gestures: back() gets past a
 * feedback form first, home() returns to the home tab's root, and drawerRow() opens the drawer,
 * taps a row and steps the closing slide by hand. Intents that screens launch are read back from
 * Robolectric's activity shadow, which records them instead of starting them.
 */
package com.norsazo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrovia.sdk.ubform.LorroviaInternal;
import com.norsazo.AppDriver;
import com.norsazo.entity.videos.Video;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.ColourAccuracyFragment;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.InspirationDetailFragment;
import com.norsazo.views.fragments.InspirationFragment;
import com.norsazo.views.fragments.SearchFragment;
import com.norsazo.views.fragments.ThirdPartyListFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.colours.ColourOfTheYearFragment;
import com.norsazo.views.fragments.helpcenter.VideoGuideFragment;
import com.norsazo.views.fragments.home.ColoursTab;
import com.norsazo.views.fragments.home.HomeTab;
import com.norsazo.views.fragments.home.MyIdeasTab;
import com.norsazo.views.fragments.home.ProductsTab;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;
import com.norsazo.views.fragments.products.ProductFinderFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;
import com.norsazo.views.fragments.stores.StoreFinderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Home feed, bottom tabs, drawer rows, toolbar items, back and the contact rows, from a later run. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Replaced before every test by start(), so no navigation state carries over between tests.
     */
    private AppDriver app;

    @Before
    public void start() {
        // The feedback SDK is one per process: forget a form that an earlier test left open.
        LorroviaInternal.INSTANCE.dismissForm(null);
        app = AppDriver.start();
    }

    /**
     * Waits up to 20 s for the feed adapter to hold more than one item. It then measures and lays
     * out the list by hand, because without a layout RecyclerView has no view holders for
     * findViewHolderForAdapterPosition to return.
     */
    private RecyclerView feed() {
        RecyclerView feed = app.activity.findViewById(R.id.homeRecyclerView);
        app.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1, 20000);
        // A 20000 px tall layout is meant to bind rows well down the list, so the video row found
        // later has a view holder to click.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 20000);
        return feed;
    }

    @Test
    public void homeFeedListsTrendsAndVideosAndOpensThem() {
        RecyclerView feed = feed();
        HomeFragment home = (HomeFragment) app.top();
        // Stays at -1 if the feed holds no Video. If it holds several, the loop keeps the last
        // one.
        int video = -1;
        for (int i = 0; i < home.items.size(); i++) {
            if (home.items.get(i) instanceof Video) {
                video = i;
            }
        }
        // Requiring more than 0 also keeps the video apart from row 0, which is clicked later as a
        // non-video item.
        assertTrue("no video in the feed", video > 0);
        String url = ((Video) home.items.get(video)).getVideoURL();

        feed.findViewHolderForAdapterPosition(video).itemView.performClick();
        // Tapping a video must launch ACTION_VIEW on its own URL. The shadow hands back that
        // intent rather than starting a player.
        Intent played = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals(url, played.getDataString());

        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.idle(500);
        // Row 0 may open either detail screen depending on the feed data, so both are accepted.
        assertTrue(app.top() instanceof InspirationDetailFragment || app.top() instanceof ColourOfTheYearFragment);
    }

    @Test
    public void bottomTabsSwitchTheTabContainer() {
        // Rows hold the item id, the expected container and the expected root screen. The order
        // starts away from home and ends on it, so every selection is a real tab change.
        Object[][] tabs = {
                {2, ColoursTab.class, ColourHomeFragment.class},
                {1, ProductsTab.class, ProductFinderFragment.class},
                {3, MyIdeasTab.class, MyIdeasFragment.class},
                {0, HomeTab.class, HomeFragment.class},
        };
        for (Object[] tab : tabs) {
            app.activity.bottomNavigation.setSelectedItemId((Integer) tab[0]);
            app.waitForScreen((Class<? extends Fragment>) tab[2]);
            assertEquals(tab[1], app.activity.currentFragment.getClass());
        }
    }

    /**
     * A user's back press. A feedback form that a campaign cached by the process-wide SDK put over
     * the screen takes the first press.
     */
    private void back() {
        // Idles first so a form the SDK schedules has a chance to appear before the check.
        app.idle(200);
        // When a form is up, the first press must close only the form; the second press then
        // reaches the screen.
        if (LorroviaInternal.INSTANCE.isFormOpen()) {
            app.activity.onBackPressed();
            assertTrue(!LorroviaInternal.INSTANCE.isFormOpen());
        }
        app.activity.onBackPressed();
    }

    /** Back to the home tab's root: the toolbar's clear item, then the home item. */
    private void home() {
        // The clear item may leave another tab current. In that case item 0 is selected so every
        // caller starts from HomeFragment.
        shadowOf(app.activity).clickMenuItem(R.id.action_home_clear);
        app.idle(200);
        if (!(app.activity.currentFragment instanceof HomeTab)) {
            app.activity.bottomNavigation.setSelectedItemId(0);
        }
        app.waitForScreen(HomeFragment.class);
    }

    /** Taps a row of the open drawer and runs the drawer's closing slide (Robolectric draws no frames). */
    private void drawerRow(int row) {
        // Opens without animation, so the row is clickable after a short idle.
        app.activity.binding.drawerLayout.openDrawer(GravityCompat.START, false);
        app.idle(100);
        app.activity.findViewById(row).performClick();
        // Sixteen 50 ms steps, each followed by computeScroll, advance the closing slide. Without
        // them isDrawerOpen would stay true and the assertion after each row would fail.
        for (int frame = 0; frame < 16; frame++) {
            app.idle(50);
            app.activity.binding.drawerLayout.computeScroll();
        }
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        // Each row pairs a drawer view id with the screen it must open.
        Object[][] rows = {
                {R.id.navigation_item_visualizer, CameraPermissionFragment.class},
                {R.id.navigation_item_inspiration, InspirationFragment.class},
                {R.id.navigation_item_video, VideoListFragment.class},
                {R.id.navigation_item_colorofYear, ColourOfTheYearFragment.class},
                {R.id.navigation_item_store, StoreFinderFragment.class},
                {R.id.navigation_item_product_color, SearchFragment.class},
                {R.id.navigation_item_video_guide, VideoGuideFragment.class},
                {R.id.navigation_item_cart, ShoppingCartFragment.class},
                {R.id.navigation_item_accuracy, ColourAccuracyFragment.class},
                {R.id.tv_about, ThirdPartyListFragment.class},
                {R.id.navigation_item_products, ProductFinderFragment.class},
                {R.id.navigation_item_my_ideas, MyIdeasFragment.class},
                {R.id.navigation_item_colourselect, ColourHomeFragment.class},
        };
        for (Object[] row : rows) {
            // Every row starts from the home tab's root, so no result depends on where the
            // previous row left the app.
            home();
            drawerRow((Integer) row[0]);
            app.waitForScreen((Class<? extends Fragment>) row[1]);
            assertTrue(!app.activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        // The last row in the table is colour select, and it leaves the colours tab current.
        assertEquals(ColoursTab.class, app.activity.currentFragment.getClass());

        home();
        drawerRow(R.id.navigation_item_colour_picker);
        // The colour picker row switches the tab container. The test waits for ColoursTab first,
        // then for its screen, whose launch page argument must be set.
        app.waitFor(() -> app.activity.currentFragment instanceof ColoursTab, 5000);
        String picker = app.waitForScreen(ColourHomeFragment.class).getArguments().getString(ColourHomeFragment.LAUNCH_PAGE_KEY);
        assertTrue(picker != null && !picker.isEmpty());

        drawerRow(R.id.navigation_cookie_setting);
        // The cookie settings row adds a fragment tagged "PreferenceCenter" to the activity's own
        // fragment manager, not to a tab's.
        assertNotNull(app.activity.getSupportFragmentManager().findFragmentByTag("PreferenceCenter"));
    }

    @Test
    public void toolbarItemsOpenSearchStoresAndCartAndClearTheStack() {
        shadowOf(app.activity).clickMenuItem(R.id.action_home_search);
        app.waitForScreen(SearchFragment.class);
        shadowOf(app.activity).clickMenuItem(R.id.action_home_location);
        app.waitForScreen(StoreFinderFragment.class);
        // The cart icon sits inside a custom toolbar layout, so it is clicked as a view rather
        // than through clickMenuItem.
        app.activity.cartLayout.findViewById(R.id.cart_icon).performClick();
        app.waitForScreen(ShoppingCartFragment.class);

        // The clear item must pop the pushed search, store and cart screens back to HomeFragment.
        shadowOf(app.activity).clickMenuItem(R.id.action_home_clear);
        app.waitForScreen(HomeFragment.class);
    }

    @Test
    public void videoItemOfflineShowsTheNetworkError() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a disconnected Wi-Fi network as the active one, so the video item finds no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        shadowOf(app.activity).clickMenuItem(R.id.action_home_video);
        app.idle(300);

        TextView body = ShadowDialog.getLatestDialog().findViewById(R.id.body);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only checks that some message text is shown, not its wording.
        assertTrue(body.getText().length() > 2);
        // The close button must dismiss the dialog it belongs to.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_close).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backPopsAStackedScreenThenFinishesAtTheTabRoot() {
        // showFragment stacks Inspiration above HomeFragment on the home tab.
        app.activity.showFragment(new InspirationFragment());
        app.waitForScreen(InspirationFragment.class);

        // The first back pops the stacked screen, and the activity keeps running.
        back();
        app.waitForScreen(HomeFragment.class);
        assertTrue(!app.activity.isFinishing());

        // At the tab root there is nothing left to pop, so back finishes the activity.
        back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void emailAndCallRowsHandTheBrandContactsToOtherApps() {
        app.activity.binding.drawerContent.drawerContact.navigationItemConnect.performClick();
        // The connect row starts a chooser. The actual ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("service@company.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        app.activity.binding.drawerContent.drawerContact.navigationItemContactnumber.performClick();
        // The number row uses ACTION_DIAL with tel: data, which only fills in the dialer and needs
        // no call permission.
        Intent dial = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400 555 0100", dial.getDataString());
    }
}
