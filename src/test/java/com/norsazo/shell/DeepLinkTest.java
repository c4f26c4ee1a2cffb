package com.norsazo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.norsazo.AppDriver;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.InspirationFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.home.ColoursTab;
import com.norsazo.views.fragments.home.HomeTab;
import com.norsazo.views.fragments.home.MyIdeasTab;
import com.norsazo.views.fragments.home.ProductsTab;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.norsazo.views.fragments.products.ProductFinderFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;
import com.norsazo.views.fragments.stores.StoreFinderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** norsazo://app/<path>: at the start and sent to the running app. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linkAtTheStartOpensItsScreenOnceHomeIsUp() {
        // The launch link is "products". Its screen only appears once the home tab is up, so the
        // test waits for the finder before checking the tab.
        AppDriver app = AppDriver.start("products");
        app.waitForScreen(ProductFinderFragment.class);
        assertEquals(ProductsTab.class, app.activity.currentFragment.getClass());
        // Bottom navigation item ids match the tab order used across these tests, and 1 is the
        // products tab.
        assertEquals(1, app.activity.bottomNavigation.getSelectedItemId());
    }

    @Test
    public void eachPathOfTheRoutingTableOpensItsScreen() {
        AppDriver app = AppDriver.start();
        // Each row holds a path, the tab container class it should leave current, and the screen
        // class it should put on top. "findstore/" has a trailing slash and must route exactly
        // like "stores".
        Object[][] routes = {
                {"inspiration", HomeTab.class, InspirationFragment.class},
                {"colorcollections", ColoursTab.class, ColourHomeFragment.class},
                {"products", ProductsTab.class, ProductFinderFragment.class},
                {"stores", ProductsTab.class, StoreFinderFragment.class},
                {"findstore/", ProductsTab.class, StoreFinderFragment.class},
                {"videos", ProductsTab.class, VideoListFragment.class},
                {"myprojects", MyIdeasTab.class, MyIdeasFragment.class},
                {"cart", MyIdeasTab.class, ShoppingCartFragment.class},
                {"visualizertool", MyIdeasTab.class, CameraPermissionFragment.class},
                {"myideas", MyIdeasTab.class, MyIdeasFragment.class},
                {"colorpicker", ColoursTab.class, ColourHomeFragment.class},
                {"colorsensor", ColoursTab.class, ColourHomeFragment.class},
        };
        // Routes run in table order on the same app, so no route starts from a fresh home screen.
        for (Object[] route : routes) {
            app.open((String) route[0]);
            app.waitForScreen((Class<? extends Fragment>) route[2]);
            // The path is passed as the assertion message, so a failure names the route that
            // broke.
            assertEquals(route[0].toString(), route[1], app.activity.currentFragment.getClass());
        }
        // colorsensor stacks a picker on the current tab instead of switching tabs.
        assertEquals(2, app.activity.currentFragment.getChildFragmentManager().getBackStackEntryCount());
        // colorsensor is the last row, so the top screen here is its picker. That picker must
        // carry a non-empty launch page argument.
        assertFalse(app.top().getArguments().getString(ColourHomeFragment.LAUNCH_PAGE_KEY).isEmpty());

        // The pid query value must reach the detail screen unchanged as its "product_key"
        // argument.
        app.open("productdetail?pid=P42");
        ProductDetailsFragment2 detail = app.waitForScreen(ProductDetailsFragment2.class);
        assertEquals("P42", detail.getArguments().getString("product_key"));
    }

    @Test
    public void myProjectsChecksTheMyIdeasItemAndAnUnknownPathOnlyClearsTheStack() {
        AppDriver app = AppDriver.start();
        app.open("myprojects");
        app.waitForScreen(MyIdeasFragment.class);
        // Item id 3 is the My Ideas tab, even though the link path was "myprojects".
        assertEquals(3, app.activity.bottomNavigation.getSelectedItemId());

        // Switching to home and pushing Inspiration leaves a stacked screen, which the unknown
        // link must then clear.
        app.activity.bottomNavigation.setSelectedItemId(0);
        app.waitForScreen(HomeFragment.class);
        app.activity.showFragment(new InspirationFragment());
        app.waitForScreen(InspirationFragment.class);

        // An unknown path opens nothing new. The stack falls back to HomeFragment on the home tab,
        // and deepLinkFinished is still set, so link handling counts as done.
        app.open("nosuchpage");
        assertTrue(app.top() instanceof HomeFragment);
        assertEquals(HomeTab.class, app.activity.currentFragment.getClass());
        assertTrue(app.activity.deepLinkFinished);
    }

    @Test
    public void linksOfTheOlderModuleReachNoActivityAndTheAppsOwnLinkResolvesToMainActivity() {
        android.content.pm.PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // None of these three links matches an intent filter declared by this app, so
        // resolveActivity returns null for each one.
        for (String link : new String[]{"https://vsl.sr/abc", "visualiser://share/project/42", "visualiser://payment?resultCode=authorised"}) {
            assertNull(link, packages.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0));
        }
        // AppDriver.link builds the app's own link intent, and MainActivity must be the activity
        // that resolves it.
        assertEquals(com.norsazo.views.activities.MainActivity.class.getName(),
                packages.resolveActivity(AppDriver.link("products"), 0).activityInfo.name);
    }
}
