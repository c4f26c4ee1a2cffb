/*
 * Forwards analytics calls from the generated interface to the Segment Analytics client for a
 * configured endpoint and write key. The constructor registers the instance as the delegate, and
 * terminate releases that registration. Each of track, identify, reset and flush first tests the
 * endpoint with isURL. A match sends the call through Analytics.with using the current activity;
 * anything else writes the endpoint value to the Crashlytics log instead.
 */
package co.ralnovan.chameleon.delegates;

import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.AnalyticsDelegate;
import co.ralnovan.generated.mediaPainter.AnalyticsInterface;

import com.crashlytics.android.Crashlytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AnalyticsProxy extends AnalyticsDelegate
{
	public static final String    TAG         = "AnalyticsProxy";

	/**
	 * Held weakly and swapped by updateActivity, so each analytics call uses whichever activity
	 * was supplied last.
	 */
	WeakReference<MainActivity> context;
	String                        endpointURL;
	String                        endpointWriteKey;

	public AnalyticsProxy(IMediaPainterActivity activity, String smokeAnalyticsAPI, String smokeAnalyticsAPIKey)
	{
		context = new WeakReference<>(activity.getActivity());
		endpointURL = smokeAnalyticsAPI;
		endpointWriteKey = smokeAnalyticsAPIKey;

		// register as the delegate
		AnalyticsInterface.Register(this);
	}

	public void updateActivity(IMediaPainterActivity activity)
	{
		context = new WeakReference<>(activity.getActivity());
	}

	public void terminate()
	{
		AnalyticsInterface.Release();
	}

	@Override
	public void track(String event, HashMap<String, String> data)
	{
		Properties properties = new Properties();
		// The map is copied into Properties before the endpoint check, so this conversion happens
		// even when nothing is sent.
		properties.putAll(data);
		if (isURL(endpointURL))
		{
			Analytics.with(context.get(), endpointURL, endpointWriteKey).track(event, properties);
		} else
		{
			Crashlytics.log(Log.DEBUG, TAG, "track : endpointURL: " + endpointURL);
		}
	}

	@Override
	public void identify(String user, HashMap<String, String> data)
	{
		if (isURL(endpointURL))
		{
			Traits traits = new Traits();
			traits.putAll(data);
			Analytics.with(context.get(), endpointURL, endpointWriteKey).identify(user, traits, null);
		}
		else
		{
			Crashlytics.log(Log.DEBUG, TAG, "identify : endpointURL: " + endpointURL);
		}
	}

	@Override
	public void reset()
	{
		if (isURL(endpointURL))
		{
			Analytics.with(context.get(), endpointURL, endpointWriteKey).reset();
		}
		else
		{
			Crashlytics.log(Log.DEBUG, TAG, "reset : endpointURL: " + endpointURL);
		}
	}

	@Override
	public void flush()
	{
		if (isURL(endpointURL))
		{
			Analytics.with(context.get(), endpointURL, endpointWriteKey).flush();
		}
		else
		{
			Crashlytics.log(Log.DEBUG, TAG, "flush : endpointURL: " + endpointURL);
		}

	}

	/**
	 * The endpoint counts as usable when the text contains the https scheme anywhere in it. A
	 * value with only the plain http scheme fails, so the call goes to the debug log.
	 */
	private static boolean isURL(String endpoint)
	{
		return (endpoint.contains("https://"));
	}
}
