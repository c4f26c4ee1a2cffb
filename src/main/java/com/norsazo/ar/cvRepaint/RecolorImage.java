package com.norsazo.ar.cvRepaint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norsazo.ar.models.SeedPointWithColor;
import com.norsazo.ar.segmentor2API.LineEndPoints;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The recolouring engine of the visualizer, in plain Java. Each tap is a seed: the wall region
 * around it (pixels joined to it by small colour steps, never across a masking-tape line) is
 * painted in the seed's colour, keeping the light and shade of the original. Saved seeds are
 * painted again on every later frame; in live mode they follow the device's rotation, which the
 * rotation-vector sensor reports.
 */
public class RecolorImage implements SensorEventListener {
    public static RecolorImage instance;

    /** Largest colour step (0-255 per channel) between neighbouring pixels of one wall region. */
    public int imageSimilarityThreshold = 7;
    /** A tap closer than this many pixels to a saved seed replaces that seed. */
    public int pointSimilarityThreshold = 7;
    /** The most seeds kept; the oldest is dropped first. */
    public int mSeedpointsThreshold = 10;
    /** Degrees of turn that move a seed across the whole width (x) or height (y) of the frame. */
    public float multiplicativeFactorXDivisor = 50.0F;
    public float multiplicativeFactorYDivisor = 70.0F;

    private static final int TAPE_HALF_WIDTH = 2;
    private static final int DARK_WALL_LUMINANCE = 60;
    private static final int DARK_WALL_SHIFT = 40;

    private final List<Seed> seeds = new ArrayList<>();
    private List<LineEndPoints> maskTapeLines = new ArrayList<>();
    /** Width of the image the seed and line coordinates refer to; 0 until known. */
    private int coordinateWidth;
    private boolean liveMode;
    private boolean isDarkWallShift;
    /** The uid of the colour that new seeds are painted with. */
    private String seedColorUid;
    private volatile float azimuth;
    private volatile float pitch;
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];

    private static class Seed {
        double x;
        double y;
        final int r;
        final int g;
        final int b;
        final float azimuth;
        final float pitch;
        String colorUid;
        /** Where the seed was found in the last painted frame. */
        double shownX;
        double shownY;

        Seed(double x, double y, int r, int g, int b, float azimuth, float pitch) {
            this.x = x;
            this.y = y;
            this.r = r;
            this.g = g;
            this.b = b;
            this.azimuth = azimuth;
            this.pitch = pitch;
            shownX = x;
            shownY = y;
        }
    }

    public RecolorImage(Activity activity) {
    }

    public void setIsDarkWallShiftFlag(boolean isDarkWallShift) {
        this.isDarkWallShift = isDarkWallShift;
    }

    public synchronized void setSeedColorUid(String seedColorUid) {
        this.seedColorUid = seedColorUid;
    }

    /**
     * Adds a seed at (x, y) of src in the given colour and returns src recoloured with all seeds.
     */
    public synchronized Bitmap recolorImageSensorSegmentor(int x, int y, Bitmap src, int r, int g, int b,
                                                           boolean live, String wallType) {
        if (src == null) {
            return null;
        }
        remapSeedPoints(src.getWidth());
        liveMode = live;
        for (int i = seeds.size() - 1; i >= 0; i--) {
            Seed seed = seeds.get(i);
            if (Math.hypot(seed.shownX - x, seed.shownY - y) <= pointSimilarityThreshold) {
                seeds.remove(i);
            }
        }
        Seed seed = new Seed(x, y, r, g, b, azimuth, pitch);
        seed.colorUid = seedColorUid;
        seeds.add(seed);
        while (mSeedpointsThreshold > 0 && seeds.size() > mSeedpointsThreshold) {
            seeds.remove(0);
        }
        return paint(src, wallType, live);
    }

    /** Paints the saved seeds on a new frame or photo; null when there is nothing to paint on. */
    public synchronized Bitmap recolorFrameSensorSegmentor(Bitmap src, String wallType) {
        if (src == null) {
            return null;
        }
        if (coordinateWidth == 0) {
            coordinateWidth = src.getWidth();
        }
        return paint(src, wallType, liveMode);
    }

    /** Paints the saved seeds again after the masking-tape lines changed. */
    public synchronized Bitmap recolorTapeSensorSegmentor(Bitmap src, String wallType) {
        if (src == null) {
            return null;
        }
        if (coordinateWidth == 0) {
            coordinateWidth = src.getWidth();
        }
        return paint(src, wallType, liveMode);
    }

    /** Scales the seeds and tape lines to an image of the given width. */
    public synchronized void remapSeedPoints(int width) {
        if (coordinateWidth > 0 && width > 0 && coordinateWidth != width) {
            double scale = width / (double) coordinateWidth;
            for (Seed seed : seeds) {
                seed.x *= scale;
                seed.y *= scale;
                seed.shownX *= scale;
                seed.shownY *= scale;
            }
            for (LineEndPoints line : maskTapeLines) {
                line.startPoint.x *= scale;
                line.startPoint.y *= scale;
                line.endPoint.x *= scale;
                line.endPoint.y *= scale;
            }
        }
        if (width > 0) {
            coordinateWidth = width;
        }
    }

    /**
     * Fixes the seeds where the last frame showed them and keeps those inside a width x height
     * photo; from now on they no longer follow the sensor.
     */
    public synchronized void checkPointsPhotoModeSegmentor(int width, int height) {
        List<Seed> kept = new ArrayList<>();
        for (Seed seed : seeds) {
            if (seed.shownX >= 0 && seed.shownY >= 0 && seed.shownX < width && seed.shownY < height) {
                Seed fixed = new Seed(seed.shownX, seed.shownY, seed.r, seed.g, seed.b, azimuth, pitch);
                fixed.colorUid = seed.colorUid;
                kept.add(fixed);
            }
        }
        seeds.clear();
        seeds.addAll(kept);
        liveMode = false;
    }

    public synchronized void resetTapPoints() {
        seeds.clear();
        coordinateWidth = 0;
    }

    public synchronized List<SeedPointWithColor> getSavedSeedPoints() {
        List<SeedPointWithColor> result = new ArrayList<>();
        for (Seed seed : seeds) {
            SeedPointWithColor point = new SeedPointWithColor(seed.shownX, seed.shownY, seed.r, seed.g, seed.b);
            point.setColorUid(seed.colorUid);
            result.add(point);
        }
        return result;
    }

    public synchronized void setSavedSeedPoints(List<SeedPointWithColor> savedSeedPoints) {
        seeds.clear();
        if (savedSeedPoints != null) {
            for (SeedPointWithColor point : savedSeedPoints) {
                Seed seed = new Seed(point.getXPos(), point.getYPos(), point.getR(), point.getG(), point.getB(), azimuth, pitch);
                seed.colorUid = point.getColorUid();
                seeds.add(seed);
            }
        }
    }

    public synchronized List<LineEndPoints> getMaskTapeLines() {
        return maskTapeLines;
    }

    public synchronized void setMaskTapeLines(List<LineEndPoints> maskTapeLines) {
        this.maskTapeLines = maskTapeLines == null ? new ArrayList<>() : new ArrayList<>(maskTapeLines);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientation);
            azimuth = (float) Math.toDegrees(orientation[0]);
            pitch = (float) Math.toDegrees(orientation[1]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Per wall type, how much larger a colour step inside one wall may be. */
    private static float wallTypeFactor(String wallType) {
        if (wallType == null) {
            return 1.3f;
        }
        switch (wallType) {
            case "glossy":
                return 1.6f;
            case "smooth":
                return 1.0f;
            case "coarse":
                return 2.0f;
            default:
                return 1.3f;
        }
    }

    private Bitmap paint(Bitmap src, String wallType, boolean followSensor) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] smooth = boxBlur(pixels, width, height);
        boolean[] barrier = tapeBarrier(width, height);
        int[] out = pixels.clone();
        int step = Math.max(1, Math.round(imageSimilarityThreshold * wallTypeFactor(wallType)));
        int[] region = new int[width * height];
        int regionMark = 0;

        for (Seed seed : seeds) {
            double sx = seed.x;
            double sy = seed.y;
            if (followSensor) {
                // Turning right (azimuth up) moves the wall left in the frame; tilting up moves
                // it down.
                sx -= angleDelta(azimuth, seed.azimuth) / multiplicativeFactorXDivisor * width;
                sy += angleDelta(pitch, seed.pitch) / multiplicativeFactorYDivisor * height;
            }
            seed.shownX = sx;
            seed.shownY = sy;
            int x = (int) Math.round(sx);
            int y = (int) Math.round(sy);
            if (x < 0 || y < 0 || x >= width || y >= height || barrier[y * width + x]) {
                continue;
            }
            regionMark++;
            List<Integer> filled = fill(smooth, barrier, region, regionMark, width, height, x, y, step);
            recolour(pixels, out, filled, seed);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static float angleDelta(float now, float then) {
        float delta = now - then;
        while (delta > 180) delta -= 360;
        while (delta < -180) delta += 360;
        return delta;
    }

    /** Region growing from (x, y): joins 4-neighbours whose colour step is at most step. */
    private static List<Integer> fill(int[] smooth, boolean[] barrier, int[] region, int mark,
                                      int width, int height, int x, int y, int step) {
        List<Integer> filled = new ArrayList<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        int start = y * width + x;
        int seedColour = smooth[start];
        int maxDistance = step * 8;
        region[start] = mark;
        queue.add(start);
        while (!queue.isEmpty()) {
            int p = queue.poll();
            filled.add(p);
            int px = p % width;
            int py = p / width;
            int[] neighbours = {
                    px > 0 ? p - 1 : -1,
                    px < width - 1 ? p + 1 : -1,
                    py > 0 ? p - width : -1,
                    py < height - 1 ? p + width : -1};
            for (int n : neighbours) {
                if (n < 0 || region[n] == mark || barrier[n]) {
                    continue;
                }
                if (distance(smooth[p], smooth[n]) <= step && distance(seedColour, smooth[n]) <= maxDistance) {
                    region[n] = mark;
                    queue.add(n);
                }
            }
        }
        return filled;
    }

    /** Paints the region in the seed's colour, scaled by each pixel's light against the mean. */
    private void recolour(int[] pixels, int[] out, List<Integer> filled, Seed seed) {
        if (filled.isEmpty()) {
            return;
        }
        double sum = 0;
        for (int p : filled) {
            sum += luminance(pixels[p]);
        }
        double mean = Math.max(1, sum / filled.size());
        double lift = isDarkWallShift && mean < DARK_WALL_LUMINANCE ? DARK_WALL_SHIFT : 0;
        for (int p : filled) {
            double shade = (luminance(pixels[p]) + lift) / (mean + lift);
            shade = Math.max(0.2, Math.min(1.8, shade));
            int r = clamp(seed.r * shade);
            int g = clamp(seed.g * shade);
            int b = clamp(seed.b * shade);
            out[p] = (pixels[p] & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
    }

    /** Marks the pixels under the masking-tape lines, which no region crosses. */
    private boolean[] tapeBarrier(int width, int height) {
        boolean[] barrier = new boolean[width * height];
        for (LineEndPoints line : maskTapeLines) {
            if (line == null || line.startPoint == null || line.endPoint == null) {
                continue;
            }
            double dx = line.endPoint.x - line.startPoint.x;
            double dy = line.endPoint.y - line.startPoint.y;
            int steps = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy))) + 1;
            for (int i = 0; i <= steps; i++) {
                int cx = (int) Math.round(line.startPoint.x + dx * i / steps);
                int cy = (int) Math.round(line.startPoint.y + dy * i / steps);
                for (int oy = -TAPE_HALF_WIDTH; oy <= TAPE_HALF_WIDTH; oy++) {
                    for (int ox = -TAPE_HALF_WIDTH; ox <= TAPE_HALF_WIDTH; ox++) {
                        int px = cx + ox;
                        int py = cy + oy;
                        if (px >= 0 && py >= 0 && px < width && py < height) {
                            barrier[py * width + px] = true;
                        }
                    }
                }
            }
        }
        return barrier;
    }

    /** A 3x3 mean of each channel, so that camera noise does not stop the region. */
    private static int[] boxBlur(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int oy = Math.max(0, y - 1); oy <= Math.min(height - 1, y + 1); oy++) {
                    for (int ox = Math.max(0, x - 1); ox <= Math.min(width - 1, x + 1); ox++) {
                        int c = pixels[oy * width + ox];
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                result[y * width + x] = ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return result;
    }

    private static int distance(int c1, int c2) {
        int dr = Math.abs(((c1 >> 16) & 0xFF) - ((c2 >> 16) & 0xFF));
        int dg = Math.abs(((c1 >> 8) & 0xFF) - ((c2 >> 8) & 0xFF));
        int db = Math.abs((c1 & 0xFF) - (c2 & 0xFF));
        return Math.max(dr, Math.max(dg, db));
    }

    private static double luminance(int c) {
        return 0.299 * ((c >> 16) & 0xFF) + 0.587 * ((c >> 8) & 0xFF) + 0.114 * (c & 0xFF);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
