/*
 * Lets native code share a file or send an email through the activity and learn how it ended. The
 * handler from the latest request is kept so that a later shareComplete or shareCancel call can
 * notify it once and then clear it. Email reports completion at once when the activity says
 * sending succeeded.
 */
package co.ralnovan.chameleon.delegates;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.ShareDelegate;
import co.ralnovan.generated.mediaPainter.ShareInterface;
import co.ralnovan.generated.mediaPainter.ShareResponseHandler;

import java.lang.ref.WeakReference;

public class Share extends ShareDelegate
{
	private WeakReference<MainActivity> activity;
	private ShareResponseHandler shareResponseHandler;

	public Share(IMediaPainterActivity _activity) {

		activity = new WeakReference<MainActivity>(_activity.getActivity());
		ShareInterface.Register(this);

	}

	public void updateActivity(IMediaPainterActivity _activity){ activity = new WeakReference<MainActivity>(_activity.getActivity());}

	public void terminate() {
		ShareInterface.Release();
	}

	@Override
	public boolean shareContent(String strPath, ShareResponseHandler handler) {
		shareResponseHandler = handler;
		activity.get().shareContent( strPath );
		return true;
	}

	@Override
	public boolean sendEmail(String subject, String message, ShareResponseHandler handler) {
		shareResponseHandler = handler;
		// On success the handler is told "email" at once but stays stored, so a later
		// shareComplete or shareCancel would notify it again.
		boolean completeStatus = activity.get().sendEmail( subject, message );
		if(completeStatus)
			shareResponseHandler.shareComplete("email");

		return completeStatus;
	}

	public void shareComplete(String strActivity) {
		if(shareResponseHandler!= null)
			shareResponseHandler.shareComplete(strActivity);
		// Cleared after notifying, so a second report for the same request is ignored.
		shareResponseHandler = null;
	}

	public void shareCancel() {
		if(shareResponseHandler!= null)
			shareResponseHandler.shareCancel();
		shareResponseHandler = null;
	}


}
