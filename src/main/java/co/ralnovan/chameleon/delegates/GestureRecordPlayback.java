/*
 * Connects gesture recording and playback in the generated native interface with files in external
 * storage. The constructor registers the delegate and initialises the interface. If read
 * permission is granted, it then turns on playback or recording according to whether the
 * interface's playback and record files already exist. getPlaybackGestures and getTimeToRecord
 * return the text of those files. saveRecordedGestures writes the interface's recorded gestures to
 * a new timestamp-prefixed file, but only when recording was turned on.
 */
package co.ralnovan.chameleon.delegates;

import android.os.Environment;
import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.generated.mediaPainter.GestureRecordPlaybackDelegate;
import co.ralnovan.generated.mediaPainter.GestureRecordPlaybackInterface;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class GestureRecordPlayback extends GestureRecordPlaybackDelegate
{
	public static final String TAG = "GestureRecordPlayback";
	/**
	 * Replaced by updateActivity; the storage permission checks go through it.
	 */
	WeakReference<IMediaPainterActivity> mMainActivity;
	private GestureRecordPlaybackInterface mGestureRecordPlaybackInterface;
	/**
	 * Both flags are set only in the constructor. They stay false when read permission is missing
	 * or the file check throws.
	 */
	private boolean mPlaybackEnabled;
	private boolean mRecordingEnabled;

	/***********************************************************************************************
	 * Lifecycle functions
	 */
	public void terminate() {
		GestureRecordPlaybackInterface.Release();
	}

	public void updateActivity(IMediaPainterActivity mainActivity) {
		mMainActivity = new WeakReference<>(mainActivity);
	}

	public GestureRecordPlayback(IMediaPainterActivity mainActivity){
		mMainActivity = new WeakReference<>(mainActivity);
		// Register returns the interface used by every later filename and gesture query, so it has
		// to run before the file checks below.
		mGestureRecordPlaybackInterface = GestureRecordPlaybackInterface.Register(this);
		mGestureRecordPlaybackInterface.Initialise();

		mPlaybackEnabled = false;
		mRecordingEnabled = false;

		if( mMainActivity.get().getActivity().checkExternalStorageReadPermission() )
		{
			try
			{
				// Only the presence of the file matters here; its content is read later by
				// getPlaybackGestures.
				File playbackGesturesFile = new File(Environment.getExternalStorageDirectory(), mGestureRecordPlaybackInterface.getPlaybackFilename());
				if (playbackGesturesFile.exists())
				{
					mPlaybackEnabled = true;
				}

				File recordTimeFile = new File(Environment.getExternalStorageDirectory(), mGestureRecordPlaybackInterface.getRecordFilename());
				if (recordTimeFile.exists())
				{
					mRecordingEnabled = true;
				}
			} catch (Exception e) {
				Crashlytics.log(Log.DEBUG, TAG, "GestureRecordPlayback : error checking for gesture files");
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
	}

	/***********************************************************************************************
	 * CPP Interface functions
	 */

	public String getRecordedGestures()
	{
		return mGestureRecordPlaybackInterface.getRecordedGestures();
	}

	@Override
	public String getTimeToRecord()
	{
		// Stays empty when the file is missing or the read fails, so the caller gets "" instead of
		// an exception.
		String recordTime = "";
		File recordGesturesFile= new File(Environment.getExternalStorageDirectory(), mGestureRecordPlaybackInterface.getRecordFilename());
		// Read the gesture file
		if (recordGesturesFile.exists())
		{
			try
			{
				FileInputStream fin = new FileInputStream(recordGesturesFile);
				try
				{
					recordTime = convertStreamToString(fin);
				}
				finally
				{
					fin.close();
				}
			}
			catch (Exception e)
			{
				Crashlytics.log(Log.DEBUG, TAG, "getTimeToRecord : failed to read file");
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
		return recordTime;
	}

	private static String convertStreamToString(InputStream is)
		throws Exception
	{
		// Lines are rejoined with "\n", and one is added after the last line too. For example,
		// file text "a\r\nb" comes back as "a\nb\n", so line endings become "\n" and non-empty
		// content gains a trailing newline.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	@Override
	public String getRecordFilename()
	{
		return mGestureRecordPlaybackInterface.getRecordFilename();
	}

	@Override
	public String getPlaybackFilename()
	{
		return mGestureRecordPlaybackInterface.getPlaybackFilename();
	}

	@Override
	public String getPlaybackGestures()
	{
		String playbackData = "";
		if( mMainActivity.get().getActivity().checkExternalStorageReadPermission() )
		{
			try
			{
				// Read the gesture file
				File playbackGesturesFile = new File(Environment.getExternalStorageDirectory(), mGestureRecordPlaybackInterface.getPlaybackFilename());
				if (playbackGesturesFile.exists())
				{
					FileInputStream fin = new FileInputStream(playbackGesturesFile);
					try
					{
						playbackData = convertStreamToString(fin);
					}
					finally
					{
						fin.close();
					}
				}
			} catch (Exception e) {
				Crashlytics.log(Log.DEBUG, TAG, "getPlaybackGestures : failed to read file");
				e.printStackTrace();
				Crashlytics.logException(e);
			}
		}
		return playbackData;
	}

	@Override
	public boolean getPlaybackEnabled()
	{
		return mPlaybackEnabled;
	}

	@Override
	public boolean getRecordingEnabled()
	{
		return mRecordingEnabled;
	}

	@Override
	public void saveRecordedGestures()
	{
		if( mRecordingEnabled )
		{
			String recordedGestures = getRecordedGestures();
			// With nothing recorded, no file is created.
			if( !recordedGestures.isEmpty() )
			{
				Log.d(TAG, "************* saveRecordedGestures: Saving to External Storage");
				try
				{
					// Prefix the recorded gesture file name with the current timestamp
					File recordedGesturesFile = new File(Environment.getExternalStorageDirectory(), Long.toString(System.currentTimeMillis()) + getRecordFilename());
					if( !recordedGesturesFile.exists() )
					{
						recordedGesturesFile.createNewFile();
					}
					FileOutputStream outputStream = new FileOutputStream(recordedGesturesFile);
					try
					{
						// getBytes with no argument encodes with the platform default charset.
						outputStream.write(recordedGestures.getBytes());
					}
					finally
					{
						outputStream.close();
					}
				}
				catch (Exception e)
				{
					Crashlytics.log(Log.DEBUG, TAG, "saveRecordedGestures : Retrieve recorded gestures : Exception ");
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
		}
	}
}
