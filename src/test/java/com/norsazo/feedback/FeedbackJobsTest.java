/*
 * Drives MainActivity through AppDriver against a local feedback server. It checks that the
 * feedback SDK's forms appear as top or bottom banner fragments, can be filled in and sent, and
 * reach the server's stored data. The server's data is copied into a new temporary directory for
 * each test. Tests that need the feedback tab also start the consent server and accept all
 * cookies. Helpers find the visible banner, search its views by class and content description, and
 * read what the server stored under feedback, passive and responses.
 */
package com.norsazo.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lorrovia.sdk.ubform.LorroviaInternal;
import com.lorrovia.sdk.ubform.sdk.banner.BannerBottomFragment;
import com.lorrovia.sdk.ubform.sdk.banner.BannerTopFragment;
import com.lorrovia.sdk.ubform.sdk.banner.BaseBannerFragment;
import com.lorrovia.sdk.ubform.sdk.field.view.ScreenshotView;
import com.lorrovia.sdk.ubform.sdk.field.view.TextAreaView;
import com.lorrovia.sdk.ubform.sdk.field.view.TextBoxView;
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel;
import android.widget.SeekBar;
import com.norsazo.AppDriver;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import consentserver.ConsentConfigServer;
import lorroviaserver.LorroviaServer;

/** The feedback SDK's jobs as MainActivity runs them, with the feedback server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {
    /**
     * Nulled by the cached-form test after it stops the server, so the teardown skips it.
     */
    private LorroviaServer server;
    /**
     * Started only by startWithConsent, so it stays null in the other tests.
     */
    private ConsentConfigServer consent;
    /**
     * Per-test copy of the server data, so one test's submissions never reach the next.
     */
    private File data;

    @Before
    public void startServer() throws Exception {
        // The SDK is one per process: forget a form that an earlier test left open.
        LorroviaInternal.INSTANCE.dismissForm(null);
        // The server writes into this copy rather than into the stubs directory.
        data = Files.createTempDirectory("lorrovia").toFile();
        copy(new File("stubs/lorroviaserver/data"), data);
        // AppDriver.bind runs the constructor; the server is started separately on the next line.
        server = AppDriver.bind(() -> new LorroviaServer(data, 18095));
        server.start();
    }

    @After
    public void stopServers() {
        if (server != null) server.stop();
        if (consent != null) consent.stop();
        // Dismissed again afterwards, so a form left open does not carry over into the next test.
        LorroviaInternal.INSTANCE.dismissForm(null);
    }

    static void copy(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : from.listFiles()) {
            // Recurses into subdirectories and copies every file except submissions.json, so each
            // test starts with no stored submissions.
            if (f.isDirectory()) copy(f, new File(to, f.getName()));
            else if (!f.getName().equals("submissions.json")) Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
    }

    static BaseBannerFragment banner(AppDriver app) {
        // Returns the first fragment that is a banner of either kind and still has a view; a
        // banner whose view is gone does not count.
        for (Fragment f : app.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseBannerFragment && f.getView() != null) return (BaseBannerFragment) f;
        }
        return null;
    }

    static <T extends View> T find(View v, Class<T> type, String description) {
        // Depth-first, parent before children. A view matches by class and, when a description is
        // given, only if its content description equals it exactly. String.valueOf turns a missing
        // description into the text null.
        if (type.isInstance(v) && (description == null || description.contentEquals(String.valueOf(v.getContentDescription())))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, description);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String formId(AppDriver app) {
        // Reads the FormModel that the SDK put in the banner's arguments; this throws if no banner
        // is shown.
        return banner(app).getArguments().<FormModel>getParcelable("FORM_MODEL").getFormId();
    }

    /** Waits for the start survey and closes it with its cross. */
    static void closeSurvey(AppDriver app) {
        // Only the banner whose form id is survey ends the wait; any other banner keeps it
        // waiting.
        app.waitFor(() -> banner(app) != null && "survey".equals(formId(app)), 10000);
        find(banner(app).getView(), Button.class, "Close").performClick();
        app.idle(300);
    }

    /** Rates the banner's first star field and taps its tick. */
    static void answer(AppDriver app, int stars) {
        View v = banner(app).getView();
        // Sets only the first RatingBar found in the form.
        find(v, RatingBar.class, null).setRating(stars);
        find(v, Button.class, "Send").performClick();
        app.idle(300);
    }

    JsonObject stored(String kind) {
        return server.getData().getAsJsonObject(kind);
    }

    /** With the consent server on, the user accepts all cookies on the banner. */
    AppDriver startWithConsent() throws Exception {
        // Port 18091 is the same one the consent tests use.
        consent = AppDriver.bind(() -> ConsentConfigServer.start(new File("stubs/consentserver/data"), 18091));
        AppDriver app = AppDriver.start();
        app.waitFor(() -> {
            DialogFragment sheet = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("OTSDKBanner");
            return sheet != null && sheet.getView() != null;
        }, 10000);
        ((DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("OTSDKBanner")).getView()
                .findViewById(R.id.btn_accept_cookies).performClick();
        // Lets the consent choice be saved before the caller goes on.
        app.idle(300);
        return app;
    }

    /** Leaving the cart with the toolbar's home item sends "addToCart": the server's campaign shows at the bottom. */
    @Test
    public void cartEventShowsCampaignThatIsAnsweredAndSubmitted() {
        AppDriver app = AppDriver.start();
        // The start survey is closed first, so the later banner check sees the campaign and not
        // the survey.
        closeSurvey(app);
        app.open("cart");
        app.waitForScreen(ShoppingCartFragment.class);
        // Robolectric's activity shadow delivers the menu click to the activity, as the toolbar
        // would.
        Shadows.shadowOf(app.activity).clickMenuItem(R.id.action_home_clear);
        app.waitFor(() -> banner(app) instanceof BannerBottomFragment, 10000);

        answer(app, 4);
        assertNull(banner(app));
        // Sending happens asynchronously, so the test waits until the server counts a response for
        // cart before reading.
        app.waitFor(() -> server.getData().getAsJsonObject("responses").has("cart"), 10000);
        // Reads the only stored feedback entry, whatever key the server gave it.
        JsonObject answer = stored("feedback").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals(4, answer.getAsJsonObject("answers").get("easy").getAsInt());
        // The final patch marked the answer completed, counting one response.
        assertTrue(answer.get("completed").getAsBoolean());
        assertEquals(1, server.getData().getAsJsonObject("responses").get("cart").getAsInt());
    }

    /**
     * With functional consent the feedback tab opens the feedback form showing a screenshot of the
     * screen; it is sent once its required text area is filled, with its text and mood answers.
     */
    @Test
    public void feedbackTabOpensFormAndSendsItWithScreenshot() throws Exception {
        AppDriver app = startWithConsent();
        closeSurvey(app);
        assertNull(banner(app));
        app.activity.binding.feedbackTab.performClick();
        // As in the consent test, the tab is disabled once tapped with functional consent.
        assertFalse(app.activity.binding.feedbackTab.isEnabled());
        app.waitFor(() -> banner(app) instanceof BannerTopFragment, 10000);

        View form = banner(app).getView();
        assertNotNull(find(find(form, ScreenshotView.class, null), ImageView.class, null).getDrawable());
        find(find(form, TextBoxView.class, null), EditText.class, null).setText("Wall colours");
        find(form, RadioButton.class, "mood 4").performClick();
        // A topic picked, then the picker set back to its empty first entry.
        Spinner topic = find(form, Spinner.class, null);
        // Picks entry 1 and then returns to entry 0. The final asserts check that the sent topic
        // does not contain colours.
        topic.setSelection(1);
        app.idle(100);
        topic.setSelection(0);
        app.idle(100);
        // Sending with the required text area still empty must leave the form open.
        answer(app, 5);
        assertNotNull(banner(app));
        find(find(form, TextAreaView.class, null), EditText.class, null).setText("More greens");
        find(form, Button.class, "Send").performClick();
        app.idle(300);
        // Waits for a single passive entry that also has screenshotComplete before the screenshot
        // field is read.
        app.waitFor(() -> stored("passive").size() == 1
                && stored("passive").entrySet().iterator().next().getValue().getAsJsonObject().has("screenshotComplete"), 10000);
        JsonObject sent = stored("passive").entrySet().iterator().next().getValue().getAsJsonObject();
        JsonObject answers = sent.getAsJsonObject("data");
        assertEquals(5, answers.get("stars").getAsInt());
        assertEquals(4, answers.get("mood").getAsInt());
        assertEquals("Wall colours", answers.get("subject").getAsString());
        assertEquals("More greens", answers.get("message").getAsString());
        assertFalse(answers.get("topic").toString().contains("colours"));
        assertTrue(sent.get("screenshot").getAsString().startsWith("iVBORw0KGgo"));
    }

    /** The splash starts the survey that the server offers; it shows over home and its answer is sent. */
    @Test
    public void surveyFromSplashShowsAndIsSent() {
        AppDriver app = AppDriver.start();
        app.waitFor(() -> banner(app) instanceof BannerTopFragment, 10000);
        assertEquals("survey", formId(app));
        // Progress 4 is sent as satisfaction 5, as the assert below requires.
        find(banner(app).getView(), SeekBar.class, null).setProgress(4);
        find(banner(app).getView(), Button.class, "Send").performClick();
        app.idle(300);
        assertNull(banner(app));
        app.waitFor(() -> stored("passive").size() == 1, 10000);
        JsonObject sent = stored("passive").entrySet().iterator().next().getValue().getAsJsonObject().getAsJsonObject("data");
        assertEquals("survey", sent.get("formId").getAsString());
        assertEquals(5, sent.get("satisfaction").getAsInt());
    }

    /** A form fetched once is served from the cache when the server is down. */
    @Test
    public void cachedFeedbackFormShowsWhenServerIsDown() throws Exception {
        AppDriver first = startWithConsent();
        closeSurvey(first);
        // The first activity is torn down, so the next start is a new one that can only use the
        // cached form.
        first.controller.pause().stop().destroy();
        // Stopped and nulled, so the form can come only from the cache and the teardown skips the
        // server.
        server.stop();
        server = null;
        AppDriver app = AppDriver.start();
        closeSurvey(app);
        app.activity.binding.feedbackTab.performClick();
        app.waitFor(() -> banner(app) instanceof BannerTopFragment, 10000);
        assertEquals("feedback", formId(app));
    }

    /** Back while a form is open closes the form and leaves the screen as it was. */
    @Test
    public void backClosesOpenForm() {
        AppDriver app = AppDriver.start();
        app.waitFor(() -> banner(app) != null, 10000);
        // Back is pressed while the survey banner shows. It must remove only the banner, leaving
        // home on top and the activity not finishing.
        app.activity.onBackPressed();
        app.idle(300);
        assertNull(banner(app));
        assertTrue(app.top() instanceof HomeFragment);
        assertFalse(app.activity.isFinishing());
    }
}
