/*
 * Judges how capable the device is for visualisation by probing the CPU, the sensors and the
 * declared hardware features, and picks a photo resolution. getVisualisationModeForDevice reads
 * /proc/cpuinfo for the core count and NEON/ASIMD support, and gets the highest core frequency
 * from getCPUMaxFrequency. It combines these with hasValidGyro, which needs both validateSensors
 * and validateFeatures to pass. Probe results are written to the Crashlytics log, and nothing is
 * cached, so each call repeats the file reads and sensor queries.
 */
package co.ralnovan.chameleon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import co.ralnovan.generated.mediaPainter.VisualisationMode;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class DeviceProfile {
    private static final int MINIMUM_CORES = 2;
    /**
     * These are compared with sysfs cpuinfo_max_freq readings, which are in kHz, so the thresholds
     * are 1.19 GHz for LITE and 1.5 GHz for STANDARD.
     */
    private static final int MINIMUM_CPU_FREQUENCY_FOR_LITE = 1190000;
    private static final int MINIMUM_CPU_FREQUENCY_FOR_STANDARD = 1500000;
    private static String TAG = "++ DeviceProfile";

    /**
     * Returns the largest cpuinfo_max_freq across cores 0 to coreCount-1, in kHz. It returns 0
     * when coreCount is zero or when no file could be read and parsed. A core whose file is
     * missing is logged and skipped, and so is an unparsable line, so one offline core does not
     * spoil the result. Example: readings of 1800000, 1800000 and 2400000 plus one missing file
     * give 2400000.
     */
    public static int getCPUMaxFrequency(int coreCount) {
        int maxFrequency = 0;
        String filename;
        BufferedReader reader;
        String maxFrequencyString;

        for (int i = 0; i < coreCount; i ++) {
            try {
                filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";

                File frequencyFile = new File(filename);
                reader = new BufferedReader(new FileReader(frequencyFile));

                // Only the first line is read, because the kernel writes a single integer to this
                // file.
                maxFrequencyString = reader.readLine();

                if (maxFrequencyString != null) {
                    try {
                        int coreFrequency = Integer.parseInt(maxFrequencyString);

                        Crashlytics.log(
                                Log.INFO,
                                TAG,
                                String.format("Core %d cpu = %d", i, coreFrequency)
                        );

                        if (coreFrequency > maxFrequency) {
                            maxFrequency = coreFrequency;
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (IOException e) {
                Crashlytics.log(
                        Log.INFO,
                        TAG,
                        String.format("Failed to get info for core %d", i)
                );
            }
        }

        Crashlytics.log(
                Log.INFO,
                TAG,
                String.format("getCPUMaxFrequency = %d", maxFrequency)
        );
        return maxFrequency;
    }

    /**
     * True only when a package manager exists and it declares a compass, a gyroscope and an
     * accelerometer. The &= chain lets any missing feature force false while the remaining checks
     * still run.
     */
    private static boolean validateFeatures(AppCompatActivity parentActivity) {
        PackageManager packageManager = parentActivity.getPackageManager();
        boolean featuresOkay = packageManager != null;

        if (featuresOkay) {
            // Check for the presence of a compass.
            featuresOkay &= packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);

            // Check for the presence of a gyroscope.
            featuresOkay &= packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);

            // Check for the presence of an accelerometer.
            featuresOkay &= packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        }

        return featuresOkay;
    }

    /**
     * Checks the sensors that are actually available, which can differ from the declared features.
     * All four default sensors must exist, and a missing sensor manager gives false.
     */
    private static boolean validateSensors(AppCompatActivity parentActivity) {
        SensorManager sensorManager = (SensorManager) parentActivity.getSystemService(Context.SENSOR_SERVICE);
        boolean sensorsOkay = sensorManager != null;

        if (sensorsOkay) {
            // Check for the presence of an accelerometer.
            sensorsOkay &= sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;

            // Check for the presence of a gyroscope.
            sensorsOkay &= sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;

            // Check for the presence of a magnetic field sensor.
            sensorsOkay &= sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;

            // Check for the presence of a Rotation Vector sensor.
            sensorsOkay &= sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
        }

        return sensorsOkay;
    }



    /**
     * Returns false for two listed manufacturer and model pairs. Otherwise it requires both
     * validateSensors and validateFeatures to pass, and it runs both so that both outcomes reach
     * the log.
     */
    public static boolean hasValidGyro(AppCompatActivity parentActivity)
    {
        boolean validGyro = true;

        String brand = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
        String model = Build.MODEL.toLowerCase(Locale.getDefault());

        // && binds tighter than ||, so this reads as (motorola with a model starting "xoom 2") or
        // (samsung with a model starting "nexus 10"), matched on lowercased names.
        if (brand.equals("motorola") && model.startsWith("xoom 2") ||
                brand.equals("samsung") && model.startsWith("nexus 10")) {
            validGyro = false;

            Crashlytics.log(
                    Log.INFO,
                    TAG,
                    "hasValidGyro (manufacturer and model) = " + validGyro
            );
        }


        if (validGyro) {
            boolean sensorsOkay = validateSensors(parentActivity);
            boolean featuresOkay = validateFeatures(parentActivity);

            Crashlytics.log(
                    Log.INFO,
                    TAG,
                    String.format(
                            "hasValidGyro (sensors) = %s",
                            sensorsOkay
                    )
            );
            Crashlytics.log(
                    Log.INFO,
                    TAG,
                    String.format(
                            "hasValidGyro (features) = %s",
                            featuresOkay
                    )
            );

            validGyro = sensorsOkay && featuresOkay;
        }

        return validGyro;
    }

    /**
     * Classifies the device as STANDARD, LITE or NOTSUPPORTED. If /proc/cpuinfo cannot be opened,
     * the core count stays 0 and the frequency comes back as 0, so a device without the 64-bit
     * branch ends in NOTSUPPORTED.
     */
    public static VisualisationMode getVisualisationModeForDevice(AppCompatActivity parentActivity) {
        boolean neonSupportCheck = false;
        int processors = 0;

        try {
            File cpufile = new File("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(new FileReader(cpufile));

            String line;
            while ((line = reader.readLine()) != null) {
                // A line split on ':' must give exactly two parts. "processor" lines count cores,
                // and a "Features" line sets the flag when one of its space-separated tokens is
                // neon or asimd (the 64-bit ARM name for the same SIMD unit), compared
                // case-insensitively.
                String parts[] = line.trim().split(":");
                if (parts.length == 2) {
                    String key = parts[0].trim();
                    if (key.equals("processor")) {
                        processors++;
                    } else if (key.equals("Features")) {
                        String mFeatures[] = parts[1].trim().split(" ");
                        for (String feature : mFeatures) {
                            neonSupportCheck = feature.equalsIgnoreCase("neon") || feature.equalsIgnoreCase("asimd");
                            if (neonSupportCheck)
                                break;
                        }
                    }
                }
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int frequency = getCPUMaxFrequency(processors);

        Crashlytics.log(
                Log.INFO,
                TAG,
                "getVisualisationModeForDevice: processorCount : " + processors
        );
        Crashlytics.log(
                Log.INFO,
                TAG,
                "getVisualisationModeForDevice: cpu freq : " + frequency
        );
        Crashlytics.log(
                Log.INFO,
                TAG,
                "getVisualisationModeForDevice: neonSupportCheck : " + neonSupportCheck
        );

        // Devices on API 21 or later with any 64-bit ABI skip the core, frequency and NEON
        // thresholds and choose between STANDARD and LITE on the gyro check alone.
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            if (hasValidGyro(parentActivity)) {
                Crashlytics.log(
                        Log.INFO,
                        TAG,
                        "getVisualisationModeForDevice: STANDARD"
                );

                return VisualisationMode.STANDARD;
            } else {
                Crashlytics.log(
                        Log.INFO,
                        TAG,
                        "getVisualisationModeForDevice: LITE"
                );

                return VisualisationMode.LITE;
            }
        } else if (processors >= MINIMUM_CORES && frequency >= MINIMUM_CPU_FREQUENCY_FOR_LITE && neonSupportCheck) {
            // Reached only with at least 2 cores, at least 1190000 kHz and NEON; STANDARD also
            // needs 1500000 kHz and a valid gyro. Example: 4 cores at 1300000 kHz with NEON gives
            // LITE, even when the gyro is valid.
            if (frequency >= MINIMUM_CPU_FREQUENCY_FOR_STANDARD && hasValidGyro(parentActivity)) {
                Crashlytics.log(
                        Log.INFO,
                        TAG,
                        "getVisualisationModeForDevice: STANDARD"
                );

                return VisualisationMode.STANDARD;

            } else {
                Crashlytics.log(
                        Log.INFO,
                        TAG,
                        "getVisualisationModeForDevice: LITE"
                );

                return VisualisationMode.LITE;
            }
        } else {
            // Example: a single-core device, or one without NEON, lands here whatever its
            // frequency or gyro.
            Crashlytics.log(
                    Log.INFO,
                    TAG,
                    "getVisualisationModeForDevice: NOT SUPPORTED"
            );

            return VisualisationMode.NOTSUPPORTED;
        }

    }

    /**
     * LITE and NOTSUPPORTED both give false, and each call reruns the whole probe.
     */
    public static boolean hasValidHardware(AppCompatActivity parentActivity) {
        return getVisualisationModeForDevice(parentActivity) == VisualisationMode.STANDARD;
    }

    /**
     * Gives 1920 by 1080 from API 21 on and 640 by 480 below it, depending only on the API level
     * and not on the visualisation mode.
     */
    public static DesiredPhotoResolution getDesiredPhotoResolutionForDevice() {
        return Build.VERSION.SDK_INT >= 21 ? new DesiredPhotoResolution(1920, 1080) : new DesiredPhotoResolution(640, 480);
    }

}
