package co.ralnovan.chameleon.delegates;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.generated.mediaPainter.DeviceOrientation;
import co.ralnovan.generated.mediaPainter.MotionDelegate;
import co.ralnovan.generated.mediaPainter.MotionInterface;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/*
	This class is responsible for providing the hooks into the Android SDK to enable us
	to collect and deliver gyro & accel data and send to the C++ layer
 */
public class Motion extends MotionDelegate implements SensorEventListener {

	private static String TAG = "Motion";

	private SensorManager mSensorManager = null;
	private static WeakReference<Motion> sSingleton;

	// Initialise the gyroscope quaternion
	private float mQuaternion[] = {1, 0, 0, 0};

	private boolean mStarted = false;
	private WeakReference<IMediaPainterActivity> mMainActivity;
	private MotionInterface mInterface;

	private OrientationEventListener orientationListener;
	private long rotatedTime;
	public static DeviceOrientation currentOrientation;

	public Motion(IMediaPainterActivity mainActivity, boolean enableGyro)
	{
		mMainActivity = new WeakReference<>(mainActivity);
		mInterface = MotionInterface.Register(this);
		sSingleton = new WeakReference<>(this);
		rotatedTime = 0;

		if (enableGyro)
			mSensorManager = (SensorManager) mMainActivity.get().getActivity().getSystemService(Context.SENSOR_SERVICE);

		initOrientationListener();
	}

	public void updateActivity( IMediaPainterActivity activity )
	{
		mMainActivity = new WeakReference<>(activity);
		orientationListener.disable();
		initOrientationListener();
	}

	public void terminate()
	{
		orientationListener.disable();
		MotionInterface.Release();
	}

	@Override
	public void start()
	{
		// Without enableGyro there is no sensor manager and start/stop do nothing. mStarted
		// prevents registering the listener twice.
		if (mSensorManager != null) {
			Crashlytics.log(Log.DEBUG, TAG, "start : Motion sensor started");
			if (!mStarted) {
				initSensorManagerListeners();
				mStarted = true;
			}
		}
	}

	@Override
	public void stop()
	{
		if (mSensorManager != null) {
			Crashlytics.log(Log.DEBUG, TAG, "stop : Motion sensor stopped");
			if (mStarted) {
				mStarted = false;
				mSensorManager.unregisterListener(this);
			}
		}
	}

	@Override
	public ArrayList<Float> getDeviceAttitude()
	{
		// Pass the rotation quaternion out to the C++ layer as (x, y, z, w)
		ArrayList<Float> attitude = new ArrayList<>();
		// mQuaternion is stored (w, x, y, z), as SensorManager fills it. Stored {0.7, 0.1, 0.2,
		// 0.3} is sent as [0.1, 0.2, 0.3, 0.7].
		for ( int i = 1; i < 4; i++) {
			attitude.add(mQuaternion[i]);
		}
		attitude.add(mQuaternion[0]);
		return attitude;
	}

	/**
	 * Listen to the sensor data and convert them to a quaternion
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Rotation vector reading from the sensor
		if (sensorEvent.sensor.getType()==Sensor.TYPE_ROTATION_VECTOR) {

			// compute gyro quaternion
			try {
				// The platform call can throw on devices whose rotation vector has a length it
				// does not accept. The fallback below handles any length of 3 or more.
				SensorManager.getQuaternionFromVector (mQuaternion, sensorEvent.values);
			} catch (Exception e) {
				getQuaternionFromVector(mQuaternion, sensorEvent.values);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {
	}

	/**
	 * Sensor helper functions
	 */

	// Initialise the sensors for the device
	private void initSensorManagerListeners(){
		try {
			// Failures are logged rather than rethrown, and start still marks the sensor as
			// started.
			mSensorManager.registerListener (this,
					mSensorManager.getDefaultSensor (Sensor.TYPE_ROTATION_VECTOR),
					SensorManager.SENSOR_DELAY_FASTEST);

		} catch (Throwable t) {
			Crashlytics.log(1, TAG, "Failed to init sensors");
			Crashlytics.logException(t);
		}

	}

	private void initOrientationListener() {
		Display display = ((WindowManager)mMainActivity.get().getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// getRotation returns 0 to 3, so the offset is 0, 90, 180 or 270. It is captured once when
		// the listener is created. With rotation 1, a raw 300 becomes (300 + 90) % 360 = 30, which
		// is PORTRAIT.
		final int differenceFromPortrait = display.getRotation() * 90;
		Crashlytics.log(Log.DEBUG, TAG, "initOrientationListener : Creating orientation listener");
		// currentOrientation is static and reset whenever the listener is created, so the first
		// valid reading is always reported as a change.
		currentOrientation = DeviceOrientation.UNKNOWN;

		orientationListener = new OrientationEventListener(mMainActivity.get().getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN)
				{
					// Adjust orientation by 90 depending upon initial device orientation
					orientation = (orientation+differenceFromPortrait)%360;

					long currentTime = System.currentTimeMillis();
					// Readings within 300 ms of the last reported change are ignored.
					if (rotatedTime <= (currentTime - 300))
					{
						// Angles between the ranges below keep the current orientation
						DeviceOrientation newOrientation = currentOrientation;
						// Angles from 335 to 25 through 0 are PORTRAIT. 65–115 is right, 155–205
						// is upside down and 245–295 is left. A reading of 40 keeps the current
						// orientation.
						if ((orientation < 335) && (orientation > 25))
						{
							if ((orientation >= 65) && (orientation <= 115))
							{
								newOrientation = DeviceOrientation.LANDSCAPERIGHT;
							}
							else if ((orientation >= 155) && (orientation <= 205))
							{
								newOrientation = DeviceOrientation.PORTRAITUPSIDEDOWN;
							}
							else if ((orientation >= 245) && (orientation <= 295))
							{
								newOrientation = DeviceOrientation.LANDSCAPELEFT;
							}
						}
						else
						{
							newOrientation = DeviceOrientation.PORTRAIT;
						}

						// Check the new orientation to the old one
						if (newOrientation != currentOrientation)
						{
							Crashlytics.log(Log.DEBUG, TAG, "initOrientationListener : Orientation change! " + newOrientation);
							Log.d(TAG, "currentOrientation = " + newOrientation);
							// The 300 ms window restarts only on an actual change, not on every
							// reading.
							rotatedTime = currentTime;
							mInterface.applyOrientation(newOrientation);
							currentOrientation = newOrientation;
						}
					}
				}
			}
		};

		// Without orientation support the listener is never enabled and currentOrientation stays
		// UNKNOWN.
		if (orientationListener.canDetectOrientation() == true) {
			orientationListener.enable();
		}
	}

	/*
	** Helper function
	* function that converts rotation vector to a quaternion
	*/
	private static void getQuaternionFromVector(float[] Q, float[] rv){
		// With fewer than 3 values the previous quaternion is kept unchanged.
		if (rv.length < 3) {
			Crashlytics.log(Log.DEBUG, TAG, "getQuaternionFromVector : Rotation vector is not the correct length: " + rv.length);
		}
		else {
			if (rv.length == 4) {
				Q[0] = rv[3];
			}
			else {
				// Without a fourth value, w is derived so the quaternion is unit length. For x = y
				// = z = 0.5, 1 - 0.75 = 0.25, so w = 0.5. Negative results from rounding clamp to
				// 0. Lengths above 4 also take this branch and ignore rv[3].
				Q[0] = 1 - rv[0]*rv[0] - rv[1]*rv[1] - rv[2]*rv[2];
				Q[0] = (Q[0] > 0) ? (float)Math.sqrt(Q[0]) : 0;
			}
			Q[1] = rv[0];
			Q[2] = rv[1];
			Q[3] = rv[2];
		}
	}
}
