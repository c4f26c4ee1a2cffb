package com.norsazo.ar.ar_utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;

import com.norsazo.letscolourDulux_ChinaCN.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Helpers of the visualizer: view sizes, image files, vibration, network, icons and preferences. */
public class ARUtils {
    private static final String PREFERENCES = "norsazo_preferences";
    private static final String CAMERA_PERMISSION_DENIED_KEY = "cameraPermissionPermanentlyDenied";
    private static final int LIVE_MODE_MIN_PROCESSORS = 4;

    /** The width the view wants when nothing limits it. */
    public static int getViewWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /** Writes the recoloured image into the app's internal storage and returns its path. */
    public static String saveToInternalStorage(Activity activity, Bitmap bitmap, boolean recycle) {
        return save(activity, "visualizationImageDir", bitmap, recycle);
    }

    /** Writes the image as it was before recolouring and returns its path. */
    public static String saveOriginalToInternalStorage(Activity activity, Bitmap bitmap, boolean recycle) {
        return save(activity, "visualizationOriginalImageDir", bitmap, recycle);
    }

    private static String save(Activity activity, String dirName, Bitmap bitmap, boolean recycle) {
        if (activity == null || bitmap == null) {
            return null;
        }
        File directory = activity.getDir(dirName, Context.MODE_PRIVATE);
        File file = new File(directory, "visualization_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        return file.getAbsolutePath();
    }

    /** A short tick, as the colour shelf moves. */
    public static void vibrate(Context context, Vibrator vibrator) {
        if (context != null && vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(10);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The icon of a wall type's button. */
    public static int setChildIcon(String wallType) {
        if (wallType == null) {
            return R.drawable.ic_ar_default_wall_icon_reg;
        }
        switch (wallType) {
            case "glossy":
                return R.drawable.ic_ar_glossy_wall_icon_reg;
            case "smooth":
                return R.drawable.ic_ar_smooth_wall_icon_reg;
            case "coarse":
                return R.drawable.ic_ar_course_wall_icon_reg;
            default:
                return R.drawable.ic_ar_default_wall_icon_reg;
        }
    }

    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * Live recolouring of every camera frame needs the rotation sensor, which moves the seeds
     * with the device, and enough cores to keep up with the preview.
     */
    public static boolean isHighPerformingDevice(Activity activity, SensorManager sensorManager) {
        return activity != null && sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
                && Runtime.getRuntime().availableProcessors() >= LIVE_MODE_MIN_PROCESSORS;
    }

    /** Whether the camera permission was denied for good ("don't ask again"). */
    public static boolean getFromPref(Context context) {
        return prefs(context).getBoolean(CAMERA_PERMISSION_DENIED_KEY, false);
    }

    public static void saveToPreferences(Context context) {
        prefs(context).edit().putBoolean(CAMERA_PERMISSION_DENIED_KEY, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
