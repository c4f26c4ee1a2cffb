/*
 * Receives view intents for visualiser links and passes matching URLs to the media painter's deep
 * link interface. It then brings MainActivity forward and closes itself. When the media painter is
 * not yet available, the URL is stored on the application with setOpenURL instead.
 */
package co.ralnovan.chameleon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import co.ralnovan.generated.mediaPainter.DeepLinkInterface;

public class DeepLinkActivity extends Activity
{
    private static String TAG = "chameleon:DeepLink";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onNewIntent is called directly so that the launch intent goes through the same URL
        // handling as any later intent.
        onNewIntent(this.getIntent());

        {
            Intent i = new Intent(this, MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity in the task to the front rather
            // than starting a second one, and finish removes this activity so it never stays on
            // screen.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        String action = intent.getAction();
        String data = intent.getDataString();

        if (Intent.ACTION_VIEW.equals(action) && data != null)
        {
            Log.d(TAG, "url: " + data);

            // Only URLs starting with one of these three prefixes are acted on; any other view
            // intent is logged and then ignored.
            if (data.startsWith("https://vsl.sr/") || data.startsWith("visualiser://share") || data.startsWith("visualiser://visualise"))
            {
                MainApplication app = MainApplication.getInstance();
                if (app != null)
                {
                    if (app.mMediaPainter != null)
                    {
                        DeepLinkInterface deepLink = app.mMediaPainter.getDeepLinkingInterface();
                        if (deepLink != null)
                        {
                            deepLink.handleVisualiserURL(data);
                        }
                        else
                        {
                            Log.e(TAG, "No deep link interface");
                        }
                    }
                    else
                    {
                        //  Keep the URL until mediaPainter is available
                        app.setOpenURL(data);
                    }
                }
                else
                {
                    Log.e(TAG, "Failed to load URL, no Application available.");
                }
            }
        }
    }
}
