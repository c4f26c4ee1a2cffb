/*
 * Carries out native web requests: shows an HTML page in a popup inflated into the main view
 * group, opens links with ACTION_VIEW intents, and turns video ids into public video page URLs.
 * The activity is held weakly and swapped by updateActivity, and the delegate stays registered
 * with WebInterface until terminate releases it.
 */
package co.ralnovan.chameleon.delegates;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.chameleon.R;
import co.ralnovan.generated.mediaPainter.TypefaceInterface;
import co.ralnovan.generated.mediaPainter.VideoSource;
import co.ralnovan.generated.mediaPainter.WebDelegate;
import co.ralnovan.generated.mediaPainter.WebInterface;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

public class Web extends WebDelegate {
    private static String TAG = "chameleon:Web";

    private WeakReference<MainActivity> context;

    public Web( final IMediaPainterActivity activity ) {
        context = new WeakReference<>(activity.getActivity());
        WebInterface.Register(this);
    }

    public void updateActivity( final IMediaPainterActivity activity ) {
        context = new WeakReference<>(activity.getActivity());
    }

    public void terminate() { WebInterface.Release(); }

    @Override
    public void showWebView(final String title, final String html) {

        Crashlytics.log(Log.DEBUG, TAG, "showWebView : Started");

        // Captured once, so the posted runnable and the link handler both use this same activity
        // even if context is later swapped.
        final Activity activity = context.get();

        activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final ViewGroup mainViewGroup = (ViewGroup) activity.findViewById(R.id.mainViewGroup);

                        // add popup web view
                        final ViewGroup viewGroup = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.text_web_view, mainViewGroup, false);
                        // Each call adds a new popup, so calling this twice stacks two popups, and
                        // each close button removes only its own.
                        mainViewGroup.addView(viewGroup);
                        // inflate() without attaching returns the new popup's own root, and
                        // findViewById also matches the view it is called on.
                        final ViewGroup textWebViewRootViewGroup = (ViewGroup) viewGroup.findViewById(R.id.textWebViewRoot);

                        // set title label
                        final TextView titleLabel = (TextView) textWebViewRootViewGroup.findViewById(R.id.titleLabel);
                        titleLabel.setText(title);
                        // The title uses the bold font file chosen by the native typeface
                        // interface, loaded through FontManager.
                        titleLabel.setTypeface(FontManager.getFont(TypefaceInterface.getBoldFontFile(), activity));

                        // set content view
                        final WebView webView = (WebView)textWebViewRootViewGroup.findViewById(R.id.textWebView);
                        // Overview mode with a wide viewport zooms the page out so its content
                        // fits the popup's width.
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                        // The "<br>" prefix adds one blank line above the supplied HTML.
                        webView.loadDataWithBaseURL("http://", "<br>" + html, "text/html", null, null);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Any navigation inside the popup is handed to an external app,
                                // and returning true stops the web view itself from loading the
                                // link.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            }
                        });


                        // add close button on click listener
                        final ImageButton closeButton = (ImageButton) textWebViewRootViewGroup.findViewById(R.id.closeButton);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // remove view group from parent
                                mainViewGroup.removeView(textWebViewRootViewGroup);
                            }
                        });


                    }
                }
        );
    }

    @Override
    public void openLink(final String link) {

        Crashlytics.log(Log.DEBUG, TAG, "openLink : Started");

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        // The "new_window" extra travels with the intent, and the receiving app decides whether it
        // uses it.
        Bundle b = new Bundle();
        b.putBoolean("new_window", true);

        browserIntent.putExtras(b);

        context.get().startActivity(browserIntent);
    }

    @Override
    public void playVideo(final String id, final VideoSource videoSource,
                          final float duration ) {

        Crashlytics.log(Log.DEBUG, TAG, "playVideo : playVideo: " + id );

        // VIMEO ids go to a Vimeo page and every other source is treated as a YouTube id; duration
        // is not read here.
        if (videoSource == VideoSource.VIMEO) {
            openLink("https://vimeo.com/" + id);
        } else {
            openLink("https://www.youtube.com/watch?v=" + id);
        }
    }
}
