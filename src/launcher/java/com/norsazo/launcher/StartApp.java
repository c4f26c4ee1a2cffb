package com.norsazo.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norsazo.views.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README "Start"): launches MainActivity under Robolectric as the device's
 * launcher would, optionally with a deep link (-Dlink=products opens norsazo://app/products), lets
 * the splash load the bundled data, prints which screen shows and draws it into a PNG
 * (-Dscreenshot=...). -DfirstRun=true starts as a fresh install (opening animation and tour);
 * otherwise the tour counts as seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        if (!Boolean.getBoolean("firstRun")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("norsazo_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean("is_first_time", false).commit();
        }
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse("norsazo://app/" + link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 60000;
        while (activity.currentFragment == null && System.currentTimeMillis() < end) {
            run(100);
        }
        run(3000);
        System.out.println("START: " + screen(activity));

        String screenshot = System.getProperty("screenshot", "");
        if (!screenshot.isEmpty()) {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            run(500);
            decor.draw(new Canvas(bitmap));
            File file = new File(screenshot).getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("START: screenshot " + file);
        }
    }

    /** Runs the main looper for the given time while the splash's background threads work. */
    private static void run(long millis) throws InterruptedException {
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private static String screen(MainActivity activity) {
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(activity.binding.splashContainer.getId());
        if (overlay != null) {
            return overlay.getClass().getSimpleName();
        }
        if (activity.currentFragment == null) {
            return "nothing (the splash did not finish)";
        }
        Fragment top = activity.currentFragment.getCurrentFragment();
        return (top == null ? "empty tab" : top.getClass().getSimpleName())
                + " in " + activity.currentFragment.getClass().getSimpleName();
    }
}
