/*
 * Serves native photo requests: picking a photo is passed to the attached activity along with the
 * caller's handler, while resizing is done here, only for .jpg and .jpeg paths, through
 * CameraUtils. The delegate registers itself with PhotoInterface when built and unregisters in
 * terminate.
 */
package co.ralnovan.chameleon.delegates;

import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.chameleon.video.CameraUtils;
import co.ralnovan.generated.mediaPainter.PhotoDelegate;
import co.ralnovan.generated.mediaPainter.PhotoHandler;
import co.ralnovan.generated.mediaPainter.PhotoInterface;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

public class Photo extends PhotoDelegate 
{
	private static final String TAG = "++ PhotoDelegate";
	private WeakReference<MainActivity> activity;
	private static PhotoHandler savedHandler = null;
	
	public Photo(IMediaPainterActivity _activity)
	{
		activity = new WeakReference<MainActivity>(_activity.getActivity());
		PhotoInterface.Register(this);
	}
	
	public void terminate()
	{
		PhotoInterface.Release();
	}
	
	public void updateActivity(IMediaPainterActivity _activity)
	{
		Crashlytics.log(Log.DEBUG, TAG, "updateActivity : updateActivity called" );
		activity = new WeakReference<MainActivity>(_activity.getActivity());
	}
		
	@Override
	public void selectPhoto( PhotoHandler handler )
	{
		Crashlytics.log(Log.DEBUG, TAG, "selectPhoto : selectPhoto called" );
		activity.get().selectPhoto(handler);
	}
	
	@Override
	public boolean resizePhoto( String str, String strOut )
	{
		// The extension is the text after the last dot and is matched case-sensitively, e.g.
		// "b.jpg" gives "jpg" and is resized, but "b.JPG" returns false.
		String strExt = str.substring( str.lastIndexOf(".")+1, str.length() );
        if ( "jpg".equals(strExt) || "jpeg".equals(strExt))
        	return CameraUtils.resizeJpegWithExif( str, strOut );
	
		return false;
	}
}
