/*
 * Checks ordering rules of the shell. Back closes an open drawer before it pops anything. Back
 * during the splash finishes the activity. A link delivered through a new intent while the app is
 * stopped wins over the launch link. The My Ideas how-to video is offered only on the first visit.
 * Any feedback form the process-wide SDK left open is dismissed before each test, and each test
 * starts its own AppDriver.
 */
package com.norsazo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;

import com.lorrovia.sdk.ubform.LorroviaInternal;
import com.norsazo.AppDriver;
import com.norsazo.framework.base.YoutubeVideoDialogFragment;
import com.norsazo.views.fragments.InspirationFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.home.ProductsTab;
import com.norsazo.views.fragments.myideas.MyIdeasFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order of back, links sent to a stopped app, and what the start remembers between runs. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    @Before
    public void forgetFeedbackForms() {
        // The feedback SDK is one per process: forget a form that an earlier test left open.
        LorroviaInternal.INSTANCE.dismissForm(null);
    }

    @Test
    public void backClosesAnOpenDrawerBeforeItPops() {
        AppDriver app = AppDriver.start();
        app.activity.showFragment(new InspirationFragment());
        app.waitForScreen(InspirationFragment.class);
        app.activity.binding.drawerLayout.openDrawer(GravityCompat.START, false);
        app.idle(100);

        // The closing slide is then stepped frame by frame, as in NavigationTest's drawer helper,
        // because Robolectric draws no frames.
        app.activity.onBackPressed();
        for (int frame = 0; frame < 16; frame++) {
            app.idle(50);
            app.activity.binding.drawerLayout.computeScroll();
        }
        assertFalse(app.activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
        // InspirationFragment is still on top, which shows the back press went to the drawer
        // alone.
        assertTrue(app.top() instanceof InspirationFragment);
    }

    @Test
    public void backDuringTheSplashFinishesTheActivity() {
        // firstRun starts with the splash overlay showing, which the following assertion confirms.
        AppDriver splash = AppDriver.firstRun();
        assertNotNull(splash.overlay());
        splash.activity.onBackPressed();
        assertTrue(splash.activity.isFinishing());
        // The data load goes on in the background: the next test must not open its database while this one still writes.
        splash.waitFor(() -> com.norsazo.datamigrators.MarketDataProcessor.getInstance(splash.activity).isDBLoaded(), 60000);
        // Blocks until an empty task scheduled on RxJava's single-thread scheduler has run, and
        // with it any work queued there earlier.
        io.reactivex.Completable.complete().subscribeOn(io.reactivex.schedulers.Schedulers.single()).blockingAwait();
    }

    @Test
    public void linkSentWhileTheAppIsStoppedOpensTheNewLinkNotTheLaunchLink() {
        AppDriver app = AppDriver.start("products");
        app.waitFor(() -> app.activity.currentFragment instanceof ProductsTab, 20000);
        // Pauses and stops the activity, so the next link arrives while it is not visible.
        app.controller.pause().stop();

        // The videos link is delivered through newIntent on the existing activity, not by starting
        // a new one.
        app.controller.newIntent(AppDriver.link("videos"));
        app.controller.restart().start().resume();
        app.idle(500);

        app.waitForScreen(VideoListFragment.class);
        // The activity's current intent must be the new link's, not the launch link "products".
        assertEquals("/videos", app.activity.getIntent().getData().getPath());
    }

    @Test
    public void howToVideoOfMyIdeasIsOfferedOnTheFirstVisitOnly() {
        AppDriver app = AppDriver.start();
        app.activity.bottomNavigation.setSelectedItemId(3);
        MyIdeasFragment ideas = app.waitForScreen(MyIdeasFragment.class);
        // On the first visit, a dialog tagged YoutubeVideoDialogFragment.TAG must appear within 10
        // s.
        app.waitFor(() -> ideas.getChildFragmentManager().findFragmentByTag(YoutubeVideoDialogFragment.TAG) != null, 10000);

        // A second start in the same test sees whatever the first visit recorded between runs.
        AppDriver later = AppDriver.start();
        later.activity.bottomNavigation.setSelectedItemId(3);
        MyIdeasFragment again = later.waitForScreen(MyIdeasFragment.class);
        // Idling a full second gives the dialog time to appear, so its absence means it was not
        // offered.
        later.idle(1000);
        assertNull(again.getChildFragmentManager().findFragmentByTag(YoutubeVideoDialogFragment.TAG));
    }
}
