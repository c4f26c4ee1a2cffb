/*
 * Checks how RecolorImage recolours a tapped region of a synthetic wall bitmap, using
 * Robolectric's native graphics so pixels are really drawn. Each test taps a point with
 * recolorImageSensorSegmentor and then checks one of three results: pixels of the returned bitmap,
 * the saved seed list, or a later frame that recolorFrameSensorSegmentor recolours from those
 * seeds. JUnit builds a new test instance for each method, so seeds and tape lines set in one test
 * do not carry into the next.
 */
package com.norsazo.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norsazo.ar.cvRepaint.RecolorImage;
import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/** The recolouring rules: regions, tape barriers, shading, saved seeds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecolorImageTest {

    /**
     * Red is the dominant channel so painted() can spot the colour; the red to green ratio of
     * 200/40 = 5 is what the shading test checks.
     */
    private static final int RED = 200, GREEN = 40, BLUE = 40;

    private final RecolorImage recolor = new RecolorImage(null);

    /** A 40x30 light grey wall, darker towards the bottom, with a dark door in the right quarter. */
    private static Bitmap wall() {
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                // Brightness runs from 220 on row 0 down to 191 on row 29, which gives the wall
                // the vertical shading that must survive the recolour.
                int light = 220 - y;
                // Columns 30 to 39 form the door, whose red channel is lower than its green, so
                // painted() never reports it as painted.
                frame.setPixel(x, y, x >= 30 ? Color.rgb(30, 40, 90) : Color.rgb(light, light, light));
            }
        }
        return frame;
    }

    /**
     * Grey has equal channels, so an unpainted wall pixel such as (200,200,200) fails because 200
     * is not more than 240.
     */
    private static boolean painted(int pixel) {
        return Color.red(pixel) > Color.green(pixel) + 40;
    }

    @Test
    public void tapPaintsTheConnectedWallInTheColourKeepingItsShading() {
        Bitmap result = recolor.recolorImageSensorSegmentor(5, 5, wall(), RED, GREEN, BLUE, false, "default");

        assertTrue(painted(result.getPixel(0, 0)));
        assertTrue(painted(result.getPixel(27, 29)));
        // The door pixel must come back exactly unchanged, showing that the fill stopped at the
        // colour edge.
        assertEquals(Color.rgb(30, 40, 90), result.getPixel(35, 10));
        // Lighter at the top than at the bottom, as the wall was, with the hue of the colour.
        assertTrue(Color.red(result.getPixel(10, 0)) > Color.red(result.getPixel(10, 29)));
        int middle = result.getPixel(10, 15);
        // The hue is kept when the red to green ratio stays within 0.3 of 5.
        assertEquals(RED / (double) GREEN, Color.red(middle) / (double) Color.green(middle), 0.3);
    }

    @Test
    public void maskingTapeLineStopsTheRegion() {
        // A vertical tape at x = 15, running the full height, splits the wall into two parts, and
        // the tap at x = 5 lies in the left one.
        recolor.setMaskTapeLines(Collections.singletonList(new LineEndPoints(15, 0, 15, 29)));

        Bitmap result = recolor.recolorImageSensorSegmentor(5, 5, wall(), RED, GREEN, BLUE, false, "default");

        assertTrue(painted(result.getPixel(5, 20)));
        assertTrue(painted(result.getPixel(12, 20)));
        assertTrue(!painted(result.getPixel(20, 20)));
        assertTrue(!painted(result.getPixel(28, 5)));
    }

    @Test
    public void savedSeedsArePaintedOnALaterFrame() {
        // The tap is kept as a seed together with its colour, so the later call needs no tap to
        // paint the same region.
        recolor.recolorImageSensorSegmentor(5, 5, wall(), RED, GREEN, BLUE, false, "default");

        Bitmap later = recolor.recolorFrameSensorSegmentor(wall(), "default");

        assertTrue(painted(later.getPixel(20, 20)));
        // A null frame yields null rather than a bitmap.
        assertNull(recolor.recolorFrameSensorSegmentor(null, "default"));
    }

    @Test
    public void seedsFollowTheImageWidthAndCanBeRestored() {
        // Remapping to width 80 scales by 80/40 = 2 on both axes, so the tap at (10, 6) becomes
        // (20, 12).
        recolor.recolorImageSensorSegmentor(10, 6, wall(), RED, GREEN, BLUE, false, "default");
        recolor.remapSeedPoints(80);
        List<SeedPointWithColor> seeds = recolor.getSavedSeedPoints();
        assertEquals(20, seeds.get(0).getXPos(), 0.01);
        assertEquals(12, seeds.get(0).getYPos(), 0.01);

        RecolorImage reopened = new RecolorImage(null);
        reopened.setSavedSeedPoints(seeds);
        // In the 2x copy, (40, 30) corresponds to (20, 15) on the original wall, which is left of
        // the door and inside the seeded region.
        Bitmap big = Bitmap.createScaledBitmap(wall(), 80, 60, false);
        assertTrue(painted(reopened.recolorFrameSensorSegmentor(big, "default").getPixel(40, 30)));
    }

    @Test
    public void aTapNearAnEarlierSeedReplacesItAndResetClearsAll() {
        recolor.recolorImageSensorSegmentor(5, 5, wall(), RED, GREEN, BLUE, false, "default");
        // This tap is one pixel from the first on each axis, so it replaces the earlier seed
        // instead of adding a second one, and it paints blue.
        Bitmap result = recolor.recolorImageSensorSegmentor(6, 6, wall(), 40, 40, 200, false, "default");

        assertEquals(1, recolor.getSavedSeedPoints().size());
        assertTrue(Color.blue(result.getPixel(5, 20)) > Color.red(result.getPixel(5, 20)));

        recolor.resetTapPoints();
        // After the reset no seeds remain, so the frame comes back with the wall's own pixels.
        assertNotEquals(result.getPixel(5, 20), recolor.recolorFrameSensorSegmentor(wall(), "default").getPixel(5, 20));
        assertEquals(wall().getPixel(5, 20), recolor.recolorFrameSensorSegmentor(wall(), "default").getPixel(5, 20));
    }
}
