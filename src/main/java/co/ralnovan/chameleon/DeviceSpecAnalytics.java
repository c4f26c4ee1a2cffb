/*
 * Gathers device capability facts into flat key/value maps and sends each map as an analytics
 * event through the media painter's tracker. makeGLData fills the shared glData map from a live GL
 * context. analyseSpec builds the basic spec map from build identity, OpenGL ES level, screen
 * metrics, H.264 encoder colour formats, sensors, CPU and memory, then merges glData into it and
 * tracks it. analyseCamera separately reports preview sizes and focus modes for a camera. Each
 * event is serialised to one JSON string under the single property "data", with device_spec_type
 * telling basic from camera.
 */
package co.ralnovan.chameleon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class DeviceSpecAnalytics {
    private static final String TAG = "++ DeviceSpecAnalytics";
    /**
     * Filled by makeGLData and merged into the basic spec by analyseSpec, so GL keys appear in
     * that event only if makeGLData ran first. Entries persist across calls, and a later
     * makeGLData overwrites keys of the same name.
     */
    public HashMap glData;

    public DeviceSpecAnalytics()
    {
        glData = new HashMap();
    }

    /**
     * Builds and tracks the basic spec event. It reads MainApplication's mMediaPainter for the
     * site code here and again for the tracker at the end, so the media painter must already be
     * set up when this runs.
     */
    public void analyseSpec(AppCompatActivity parentActivity)
    {
        HashMap data = new HashMap();
        data.put("site_code", MainApplication.getInstance().mMediaPainter.getConfiguration().getSiteCode());
        data.put("manufacturer", Build.MANUFACTURER.toLowerCase(Locale.getDefault()));
        data.put("model", Build.MODEL.toLowerCase(Locale.getDefault()));

        // This runs the full DeviceProfile probe, with its cpuinfo and sysfs reads and sensor
        // checks, and is true only for STANDARD, so LITE devices report false.
        data.put("has_valid_hardware", DeviceProfile.hasValidHardware(parentActivity));

        ActivityManager activityManager = (ActivityManager)parentActivity.getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is ES 2.0 and 0x30000 is ES 3.0. A 3.1 device (0x30001) reports true for
        // both.
        boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        boolean supportsEs3 = configurationInfo.reqGlEsVersion >= 0x30000;

        data.put("opengl2", supportsEs2);
        data.put("opengl3", supportsEs3);

        //Resolution
        DisplayMetrics metrics = new DisplayMetrics();
        // widthPixels and heightPixels follow the current orientation, so the same device reports
        // swapped values in landscape.
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        data.put("screen_width", metrics.widthPixels);
        data.put("screen_height", metrics.heightPixels);
        data.put("screen_density_dpi", metrics.densityDpi);

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++)
        {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
        }

        //  Video Encode
        data.put("color_format_yuv420_flexible", false);
        data.put("color_format_yuv422_flexible", false);
        data.put("color_format_surface", false);
        data.put("color_format_yuv411_planar", false);
        data.put("color_format_yuv411_packed_planar", false);
        data.put("color_format_yuv420_planar", false);
        data.put("color_format_yuv420_packed_planar", false);
        data.put("color_format_yuv420_semi_planar", false);
        data.put("color_format_yuv420_packed_semi_planar", false);
        data.put("color_format_yuv422_planar", false);
        data.put("color_format_yuv422_packed_planar", false);
        data.put("color_format_yuv422_semi_planar", false);
        data.put("color_format_yuv422_packed_semi_planar", false);
        data.put("color_ti_format_yuv420_packed_semi_planar", false);
        data.put("color_qcom_format_yuv420_semi_planar", false);
        data.put("color_qcom_format_yuv420_semi_planar_32m", false);

        // All colour-format keys above start false so the event always carries the full set, and
        // this scan only flips keys to true. The scan looks for the first encoder that lists
        // video/avc and records the colour formats it accepts. foundH264Encoder in the loop
        // condition, together with the break, stops it there, so a later H.264 encoder adds
        // nothing. Decoders are skipped. Example: with an audio encoder at index 0 and an AVC
        // encoder at index 1, only index 1's formats are recorded.
        try {
            boolean foundH264Encoder = false;
            for (int i = 0; i < MediaCodecList.getCodecCount() && !foundH264Encoder; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    continue;
                }

                for (int j = 0; j < info.getSupportedTypes().length; j++) {
                    if (info.getSupportedTypes()[j].equals("video/avc")){

                        CodecCapabilities caps = info.getCapabilitiesForType("video/avc");
                        for (int k = 0; k < caps.colorFormats.length; k++) {
                            // A known format flips its key to true; any other value is logged with
                            // its number and adds no key.
                            switch(caps.colorFormats[k]){
                                case CodecCapabilities.COLOR_FormatYUV411Planar :
                                    data.put("color_format_yuv411_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV411PackedPlanar :
                                    data.put("color_format_yuv411_packed_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV420Planar :
                                    data.put("color_format_yuv420_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV420PackedPlanar :
                                    data.put("color_format_yuv420_packed_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV420SemiPlanar :
                                    data.put("color_format_yuv420_semi_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV422Planar :
                                    data.put("color_format_yuv422_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV422PackedPlanar :
                                    data.put("color_format_yuv422_packed_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV422SemiPlanar :
                                    data.put("color_format_yuv422_semi_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV420Flexible :
                                    data.put("color_format_yuv420_flexible", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV422Flexible:
                                    data.put("color_format_yuv422_flexible", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatSurface:
                                    data.put("color_format_surface", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar :
                                    data.put("color_format_yuv420_packed_semi_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_FormatYUV422PackedSemiPlanar :
                                    data.put("color_format_yuv422_packed_semi_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                                    data.put("color_ti_format_yuv420_packed_semi_planar", true);
                                    break;
                                case CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                                    data.put("color_qcom_format_yuv420_semi_planar", true);
                                    break;
                                // Qualcomm YUV420 packed semi-planar 32m format
                                case 2141391876:
                                    data.put("color_qcom_format_yuv420_semi_planar_32m", true);
                                    break;
                                default:
                                    Crashlytics.log(Log.DEBUG,TAG,"H254 YUV check found unsupported color format " + caps.colorFormats[k]);
                                    break;
                            }
                        }
                        foundH264Encoder = true;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while querying codecs, including runtime errors, is logged and
            // swallowed. Keys already set to true keep their values, the rest stay false, and the
            // event is still sent.
            Crashlytics.log(Log.DEBUG, TAG, "Start : Failed to Create mediacodec");
            Crashlytics.logException(e);
        }



        // Sensors
        SensorManager mSensorManager = (SensorManager) parentActivity.getSystemService(Context.SENSOR_SERVICE);
        // Each of the four sensor keys is true exactly when the sensor manager has a default
        // sensor of that type. These are the same four types DeviceProfile requires together, but
        // here each is recorded on its own.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            data.put("sensor_type_accelerometer", true);
        } else {
            data.put("sensor_type_accelerometer", false);
        }

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            data.put("sensor_type_gyroscope", true);
        } else {
            data.put("sensor_type_gyroscope", false);
        }

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            data.put("sensor_type_magnetic_field", true);
        } else {
            data.put("sensor_type_magnetic_field", false);
        }

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            data.put("sensor_type_rotation_vector", true);
        } else {
            data.put("sensor_type_rotation_vector", false);
        }

        // cpucount counts lines whose key is exactly "processor". A line like "processor : 3"
        // splits on the colon into two parts and adds one, while a line with more than one colon
        // splits into three or more parts and is ignored.
        int cpucount = 0;
        data.put("hw_neon", false);
        data.put("hw_asimd", false);

        try {
            File cpufile = new File("/proc/cpuinfo");
            BufferedReader buffer = new BufferedReader(new FileReader(cpufile));
            String line;
            while ((line = buffer.readLine()) != null) {
                String cpu[] = line.trim().split(":");
                if(cpu.length == 2) {
                    String cpuLine = cpu[0].trim();
                    if(cpuLine.equals("processor")) {
                        cpucount++;
                    } else {
                        if(cpuLine.equals("Features")) {
                            String mFeatures[] = cpu[1].trim().split(" ");

                            // neon and asimd are recorded as separate flags, and a token only ever
                            // sets its flag to true, so a later Features line cannot clear an
                            // earlier match.
                            for(String feature : mFeatures){
                                if (feature.equalsIgnoreCase("neon")) {
                                    //NEON
                                    data.put("hw_neon", true);

                                } else if(feature.equalsIgnoreCase("asimd")) {
                                    data.put("hw_asimd", true);
                                }
                            }
                        }
                    }
                }
            }
            buffer.close();
        } catch (IOException e) {
            // If /proc/cpuinfo cannot be read, both flags stay false and cpucount keeps whatever
            // it had reached, possibly zero.
            Crashlytics.log(Log.DEBUG, TAG, "Start : Failed to get cpu count");
            Crashlytics.logException(e);
        }
        data.put("hw_cpucount", cpucount);
        // With a cpucount of zero the per-core loop does nothing and the frequency is reported as
        // 0; otherwise it is the highest per-core maximum in kHz.
        data.put("hw_cpumaxfrequency", DeviceProfile.getCPUMaxFrequency(cpucount));

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager memActivityManager = (ActivityManager) parentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // The MemoryInfo values stored below are in bytes.
        memActivityManager.getMemoryInfo(mi);
        // available memory
        data.put("hw_avail_mem", mi.availMem );
        // if system in low memory state
        data.put("hw_low_mem", mi.lowMemory );
        // The threshold of availMem at which we consider memory to be low
        data.put("hw_mem_threshold",  mi.threshold);
        // total memory
        data.put("hw_total_mem", mi.totalMem);

        // glData is merged before event_type and device_spec_type are written, so those two keys
        // always carry this method's values even if glData held the same names.
        data.putAll(glData);

        data.put("event_type", "device_spec");
        data.put("device_spec_type", "basic");

        // The whole map becomes one JSON string under "data", so the tracker receives a single
        // property rather than one per key, and booleans and numbers keep their JSON types inside
        // that string.
        JSONObject dataJson = new JSONObject(data);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("data", dataJson.toString());

        MainApplication.getInstance().mMediaPainter.getAnalytics().track("event", properties);

    }

    /**
     * Must be called on a thread with a current GL context, such as a renderer callback, because
     * it queries glGetString. Each extension key comes from a substring test on the extension list
     * lowercased with Locale.US, and every key is written as either true or false.
     */
    public void makeGLData(GL10 unused)
    {
        String extensions = unused.glGetString(GL10.GL_EXTENSIONS).toLowerCase(Locale.US);

        if (extensions.contains("gl_oes_compressed_etc1_rgb8_texture"))
        {
            glData.put("gl_oes_compressed_etc1_rgb8_texture", true);
        }
        else
        {
            glData.put("gl_oes_compressed_etc1_rgb8_texture", false);
        }
        if (extensions.contains("gl_oes_compressed_paletted_texture"))
        {
            glData.put("gl_oes_compressed_paletted_texture", true);
        }
        else
        {
            glData.put("gl_oes_compressed_paletted_texture", false);
        }
        if (extensions.contains("gl_amd_compressed_3dc_texture"))
        {
            glData.put("gl_amd_compressed_3dc_texture", true);
        }
        else
        {
            glData.put("gl_amd_compressed_3dc_texture", false);
        }
        if (extensions.contains("gl_amd_compressed_atc_texture"))
        {
            glData.put("gl_amd_compressed_atc_texture", true);
        }
        else
        {
            glData.put("gl_amd_compressed_atc_texture", false);
        }
        if (extensions.contains("gl_ext_texture_compression_latc"))
        {
            glData.put("gl_ext_texture_compression_latc", true);
        }
        else
        {
            glData.put("gl_ext_texture_compression_latc", false);
        }

        if (extensions.contains("gl_ext_texture_compression_dxt1"))
        {
            glData.put("gl_ext_texture_compression_dxt1", true);
        }
        else
        {
            glData.put("gl_ext_texture_compression_dxt1", false);
        }
        if (extensions.contains("gl_ext_texture_compression_s3tc"))
        {
            glData.put("gl_ext_texture_compression_s3tc", true);
        }
        else
        {
            glData.put("gl_ext_texture_compression_s3tc", false);
        }
        if (extensions.contains("gl_img_texture_compression_pvrtc"))
        {
            glData.put("gl_img_texture_compression_pvrtc", true);
        }
        else
        {
            glData.put("gl_img_texture_compression_pvrtc", false);
        }

        // Renderer, vendor and version are stored exactly as returned, without the lowercasing
        // applied to the extension list.
        glData.put("gl_renderer", unused.glGetString(GL10.GL_RENDERER));
        glData.put("gl_vendor", unused.glGetString(GL10.GL_VENDOR));
        glData.put("gl_version", unused.glGetString(GL10.GL_VERSION));
    }

    /**
     * Builds and tracks the camera spec event for a camera passed in by the caller, which this
     * method does not release. Each resolution flag needs an exact width and height match among
     * the preview sizes, so a device offering 1920x1088 but not 1920x1080 reports camera_1080p
     * false.
     */
    public void analyseCamera(AppCompatActivity parentActivity, Camera camera)
    {
        HashMap data = new HashMap();
        data.put("camera_1080p", false);
        data.put("camera_720p", false);
        data.put("camera_sd", false);

        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();

        for (int i =0; i < sizeList.size();++i)
        {
            if (sizeList.get(i).width == 1920 && sizeList.get(i).height == 1080 )
            {
                data.put("camera_1080p", true);
            }
            if (sizeList.get(i).width == 1280 && sizeList.get(i).height == 720 )
            {
                data.put("camera_720p", true);
            }
            if (sizeList.get(i).width == 640 && sizeList.get(i).height == 480 )
            {
                data.put("camera_sd", true);
            }
        }

        // Each focus flag is true when the supported focus-mode list contains that
        // Camera.Parameters constant.
        List<String> focusModes = camera.getParameters().getSupportedFocusModes();
        data.put("camera_focus_auto", focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO));
        data.put("camera_focus_continuous_picture", focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE));
        data.put("camera_focus_continuous_video", focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));
        data.put("camera_focus_edof", focusModes.contains(Camera.Parameters.FOCUS_MODE_EDOF));
        data.put("camera_focus_fixed", focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED));
        data.put("camera_focus_infinity", focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY));
        data.put("camera_focus_macro", focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO));

        data.put("event_type", "device_spec");
        data.put("device_spec_type", "camera");

        JSONObject dataJson = new JSONObject(data);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("data", dataJson.toString());

        MainApplication.getInstance().mMediaPainter.getAnalytics().track("event", properties);

    }
}
