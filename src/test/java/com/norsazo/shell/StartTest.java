/*
 * Covers the start of the app with a local consent configuration server running. On a first run
 * the app goes splash, then opening animation, then tooltip tour, then a consent banner over home.
 * A later run reaches home with no overlay. The server is started before each test from the stubs
 * data directory on port 18091 and stopped afterwards.
 */
package com.norsazo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.OpeningAnimationFragment;
import com.norsazo.views.fragments.SplashScreenFragment;
import com.norsazo.views.fragments.TooltipFragment;
import com.norsazo.views.fragments.home.HomeTab;
import com.norsazo.views.fragments.onetrust.BannerFragment;

import consentserver.ConsentConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start: the first run with its tour and consent banner, and a later run straight to home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ConsentConfigServer consentServer;

    @Before
    public void startConsentServer() throws Exception {
        consentServer = AppDriver.bind(() -> ConsentConfigServer.start(new File("stubs/consentserver/data"), 18091));
    }

    @After
    public void stopConsentServer() {
        // The null check keeps teardown from throwing when the server failed to start in @Before.
        if (consentServer != null) {
            consentServer.stop();
        }
    }

    @Test
    public void firstRunPlaysTheOpeningThenTheTourThenAsksForConsentOverHome() {
        AppDriver app = AppDriver.firstRun();
        assertTrue(app.overlay() instanceof SplashScreenFragment);

        app.waitFor(() -> app.overlay() instanceof OpeningAnimationFragment, 60000);
        // The home tab is already the current container under the opening animation.
        assertTrue(app.activity.currentFragment instanceof HomeTab);
        app.waitFor(() -> app.overlay() instanceof TooltipFragment, 30000);
        // The first-run flag stays until the tour is closed, so a restart mid-tour replays it.
        assertTrue(app.activity.isFirstTime());
        // No consent banner is shown while the tour is open.
        assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("OTSDKBanner"));

        // Closing the tour clears the overlay and the first-run flag. Only after that is the
        // banner fragment tagged "OTSDKBanner" added.
        app.activity.findViewById(R.id.firstCloseButton).performClick();
        app.idle(500);

        assertNull(app.overlay());
        assertTrue(app.top() instanceof HomeFragment);
        assertFalse(app.activity.isFirstTime());
        assertTrue(app.activity.getSupportFragmentManager().findFragmentByTag("OTSDKBanner") instanceof BannerFragment);
    }

    @Test
    public void laterRunGoesFromTheSplashStraightToHome() {
        AppDriver app = AppDriver.start();

        assertNull(app.overlay());
        assertTrue(app.activity.currentFragment instanceof HomeTab);
        assertTrue(app.top() instanceof HomeFragment);
        // Item 0 is the home tab. A non-null menu shows the toolbar menu was created.
        assertEquals(0, app.activity.bottomNavigation.getSelectedItemId());
        assertNotNull(app.activity.menu);
    }
}
