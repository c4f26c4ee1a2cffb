package co.ralnovan.chameleon.delegates;

import android.util.Log;

import co.ralnovan.generated.mediaPainter.LoggingDelegate;
import co.ralnovan.generated.mediaPainter.LoggingInterface;

import com.crashlytics.android.Crashlytics;

/**
 * Routes C++ log output to Crashlytics under the tag "C++".
 */
public class Logging extends LoggingDelegate
{
	public static final String    TAG = "C++";

	/**
	 * Logging methods for C++ to log to the appropriate platform specific logging tool
	 */

	public Logging() {
		// register as the delegate
		LoggingInterface.Register(this);
	}

	public void terminate() {
		LoggingInterface.Release();
	}

	// Log a diagnostic message
	@Override
	public void logDiagnostic(String description)
	{
		Crashlytics.log(Log.DEBUG, TAG, description);
	}

	// Log a non-fatal exception (invoked from C++)
	@Override
	public void logException(String reason)
	{
		// Wrapping the reason makes Crashlytics record it as a non-fatal with the reason as its
		// message. The stack trace is the Java one at this call, not the C++ one.
		Crashlytics.logException(new RuntimeException(reason));
	}
}
