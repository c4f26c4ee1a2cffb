package com.norsazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.views.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as a user would and drives the main looper while the splash loads the
 * bundled data on background threads.
 */
public final class AppDriver {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private AppDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** A later run: the first-run tour was seen. The splash has finished and home shows. */
    public static AppDriver start() {
        return start(null);
    }

    /** A later run opened by a deep link such as "products" or "productdetail?pid=X"; null for a plain start. */
    public static AppDriver start(String deepLink) {
        resetApp();
        prefs().setBoolean("is_first_time", false);
        AppDriver app = launch(deepLink == null ? null : link(deepLink));
        app.waitFor(() -> app.activity.currentFragment != null && app.overlay() == null, 60000);
        return app;
    }

    /** A first run: the splash loads the data, then the opening animation plays. */
    public static AppDriver firstRun() {
        resetApp();
        return launch(null);
    }

    public static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("norsazo://app/" + path));
    }

    /** The app's preferences file that MainActivity reads ("is_first_time", consent flags). */
    public static SharedPreferenceManager prefs() {
        return new SharedPreferenceManager(RuntimeEnvironment.getApplication(), "norsazo_preferences", Context.MODE_PRIVATE);
    }

    private static void resetApp() {
        try {
            TestSingletons.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static AppDriver launch(Intent intent) {
        ActivityController<MainActivity> controller = intent == null
                ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        return new AppDriver(controller.setup());
    }

    /** Runs the main looper for the given time of its clock, letting background threads work too. */
    public void idle(long millis) {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause();
        }
    }

    /** Runs the main looper until the condition holds, failing after the given real time. */
    public void waitFor(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, showing " + this, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the current tab shows a fragment of the given type, and returns it. */
    public <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(top()), 20000);
        return type.cast(top());
    }

    /** Sends a deep link to the running activity, as a second tap on a link does. */
    public void open(String deepLink) {
        controller.newIntent(link(deepLink));
        idle(500);
    }

    /** Starts a stand-in server on the port the app's settings name, waiting while another run still holds it. */
    public static <T> T bind(Callable<T> start) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return start.call();
            } catch (java.net.BindException e) {
                if (i > 600) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** A feedback form that a Lorrovia campaign put over the screen takes the first back press: close it. */
    public void closeFeedbackForm() {
        idle(200);
        if (com.lorrovia.sdk.ubform.LorroviaInternal.INSTANCE.isFormOpen()) {
            activity.onBackPressed();
        }
    }

    /** Taps a view as a user can: it must show, have a width and lie at least partly on the screen. */
    public static void tap(android.view.View view) {
        assertTrue(view + " is hidden", view.isShown() && view.getWidth() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect()));
        view.performClick();
    }

    /** The fragment over the tabs (splash, opening animation, tooltip), or null. */
    public Fragment overlay() {
        return activity.getSupportFragmentManager().findFragmentById(activity.binding.splashContainer.getId());
    }

    /** The fragment that the current tab shows on top. */
    public Fragment top() {
        return activity.currentFragment == null ? null : activity.currentFragment.getCurrentFragment();
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public String toString() {
        Fragment overlay = overlay();
        Fragment top = top();
        return "overlay=" + (overlay == null ? null : overlay.getClass().getSimpleName())
                + " tab=" + (activity.currentFragment == null ? null : activity.currentFragment.getClass().getSimpleName())
                + " top=" + (top == null ? null : top.getClass().getSimpleName());
    }
}
