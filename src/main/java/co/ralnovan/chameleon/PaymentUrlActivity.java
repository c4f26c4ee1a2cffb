package co.ralnovan.chameleon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import co.ralnovan.chameleon.delegates.PaymentRequest;

/**
 * Activity for receiving redirect URLS from the network and passing them
 * to the Payment processing system.
 */
public class PaymentUrlActivity extends Activity
{
    private static String TAG = "chameleon:PaymentUrl";

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The launch intent goes through the same handler as later intents, so both paths treat
        // URLs the same way.
        onNewIntent(getIntent());

        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onNewIntent (Intent intent)
    {
        String action = intent.getAction();
        String data = intent.getDataString();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && uri != null)
        {
            Log.d(TAG, "onNewIntent url:" + uri);
            // data comes from the same non-null URI, so the prefix test is safe. URLs without this
            // prefix are ignored.
            if (data.startsWith ("visualiser://payment")) {
                MainApplication application = MainApplication.getInstance();
                if (application != null) {
                    MediaPainter controller = application.mMediaPainter;
                    // The MediaPainter is null until the first activity has reported to the
                    // application, and in that case the redirect is only logged.
                    PaymentRequest request = controller != null ? controller.getPaymentRequest() : null;
                    if (request != null) {
                        request.handleRedirect(uri);
                    } else {
                        Log.e(TAG, "No feedback interface");
                    }
                } else {
                    Log.e(TAG, "Failed to load URL, no Application available.");
                }
            }
        }
    }
}
