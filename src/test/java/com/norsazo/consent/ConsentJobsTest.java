/*
 * Drives MainActivity through AppDriver under Robolectric and checks how the consent screens
 * change what the app stores: each group's status, the marketing opt-in, the Facebook SDK's
 * auto-logging and whether analytics has started. Before each test a consent config server starts
 * on a fixed local port, and after it the server is stopped. Offline tests stop the server
 * themselves and null the field, so the teardown skips it. The static helpers sheet, tap, tapText
 * and withText find a dialog fragment by its tag while it is on screen, wait for it, and click
 * views inside it.
 */
package com.norsazo.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.lansano.otpublishers.headless.Internal.Event.EventListener;
import com.lansano.otpublishers.headless.Internal.Event.EventPayload;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.TVUI.fragments.TVConsentFragment;
import com.lansano.otpublishers.headless.UI.fragment.PurposeFilterFragment;
import com.norsazo.AppDriver;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ontrust.OneTrustHelper;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.TooltipFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import consentserver.ConsentConfigServer;

/** The cookie banner and preference centre as MainActivity shows them, with the consent server on localhost. */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobsTest {
    /**
     * Null once a test has stopped the server to run offline.
     */
    private ConsentConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = startConsentServer();
    }

    @After
    public void stopServer() {
        // The null check covers tests that already stopped and cleared the server.
        if (server != null) server.stop();
    }

    /** Starts the stand-in on the port lansano.properties names, waiting while another run holds it. */
    static ConsentConfigServer startConsentServer() throws Exception {
        // The relative data directory is resolved against the working directory of the test run.
        return AppDriver.bind(() -> ConsentConfigServer.start(new File("stubs/consentserver/data"), 18091));
    }

    /**
     * Returns the tagged fragment only while it is really on screen: it must exist, have its view
     * and have a showing dialog. A dismissed sheet, or one still being set up, yields null, and
     * the assertNull checks rely on that to mean the sheet closed.
     */
    static DialogFragment sheet(AppDriver app, String tag) {
        DialogFragment sheet = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag(tag);
        return sheet != null && sheet.getView() != null && sheet.getDialog() != null && sheet.getDialog().isShowing() ? sheet : null;
    }

    static void tap(AppDriver app, String tag, int id) {
        // Waits for the sheet first; once it shows, a missing view id would fail with a null
        // pointer.
        app.waitFor(() -> sheet(app, tag) != null, 10000);
        sheet(app, tag).getView().findViewById(id).performClick();
        // Lets the click's follow-up work, such as dismissal and saving, run before the caller
        // asserts.
        app.idle(300);
    }

    static int status(AppDriver app, String group) {
        // Builds a fresh SDK object on the activity for each call and reads one group's stored
        // status. The tests expect 1 after allowing and 0 after rejecting.
        return new com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK(app.activity).getConsentStatusForGroupId(group);
    }

    private static boolean analyticsStarted(AppDriver app) {
        // Only the presence of the key counts, not its value, so a stored opt-in of 0 still means
        // analytics has started.
        return app.activity.getSharedPreferences("norsazo_preferences", Context.MODE_PRIVATE).contains("marketing_opt_in");
    }

    @Test
    public void firstRunBannerAllowAllStartsAnalytics() {
        // On a first run the tooltip overlay comes before the banner, so its close button is
        // tapped first; the long wait covers that slower start.
        AppDriver app = AppDriver.firstRun();
        app.waitFor(() -> app.overlay() instanceof TooltipFragment, 60000);
        app.overlay().getView().findViewById(R.id.firstCloseButton).performClick();
        app.waitFor(() -> sheet(app, "OTSDKBanner") != null, 10000);
        // No event, not even app_open, reached the analytics before the user chose.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        // The texts come from the consent server's data.
        assertEquals("We use cookies to run the app, to measure its use and for marketing.",
                ((android.widget.TextView) sheet(app, "OTSDKBanner").getView().findViewById(R.id.alert_notice_text)).getText().toString().trim());
        // Accept all must close the banner and set every flag checked below at once.
        tap(app, "OTSDKBanner", R.id.btn_accept_cookies);
        assertNull(sheet(app, "OTSDKBanner"));
        assertTrue(OneTrustHelper.hasConsent(app.activity));
        assertEquals(1, status(app, "C0004"));
        assertEquals(1, AnalyticsTracker.getMarketingOptIn(app.activity));
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
    }

    @Test
    public void bannerRejectAllThenCookiesDialogAllowAll() {
        AppDriver app = AppDriver.start();
        // The banner is tapped straight away here, with no tooltip to close as in the first-run
        // test. After reject all, C0001 still reads 1 while C0003 is 0.
        tap(app, "OTSDKBanner", R.id.btn_reject_cookies);
        assertNull(sheet(app, "OTSDKBanner"));
        assertEquals(1, status(app, "C0001"));
        assertEquals(0, status(app, "C0003"));
        assertEquals(0, AnalyticsTracker.getMarketingOptIn(app.activity));
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
        assertFalse(OneTrustHelper.hasConsent(app.activity));

        // Without functional consent the feedback tab offers the cookie settings.
        app.activity.binding.feedbackTab.performClick();
        // The cookies dialog is a plain Dialog with no fragment tag, so it is taken from
        // Robolectric's latest shown dialog instead of sheet().
        Dialog cookies = ShadowDialog.getLatestDialog();
        assertTrue(cookies.isShowing());
        cookies.findViewById(R.id.cookies_setting_button).performClick();
        // Allow all in the preference centre must also dismiss the cookies dialog that opened it.
        tap(app, "PreferenceCenter", R.id.btn_allow_all);
        assertFalse(cookies.isShowing());
        assertNull(sheet(app, "PreferenceCenter"));
        assertEquals(1, status(app, "C0003"));
        assertTrue(OneTrustHelper.hasConsent(app.activity));
        assertEquals(1, AnalyticsTracker.getMarketingOptIn(app.activity));

        // With it, the tab is switched off instead.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The dialog count taken just before is compared after the click, to show that no new
        // dialog opened.
        app.activity.binding.feedbackTab.performClick();
        assertFalse(app.activity.binding.feedbackTab.isEnabled());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void preferenceCentreFromBannerCloseThenConfirm() {
        AppDriver app = AppDriver.start();
        tap(app, "OTSDKBanner", R.id.cookies_setting_button);
        // Closing the preference centre returns to the banner, which is still open, and records no
        // choice, so analytics stays unstarted.
        tap(app, "PreferenceCenter", R.id.close_pc);
        assertNull(sheet(app, "PreferenceCenter"));
        assertNotNull(sheet(app, "OTSDKBanner"));
        assertFalse(analyticsStarted(app));

        tap(app, "OTSDKBanner", R.id.cookies_setting_button);
        app.waitFor(() -> sheet(app, "PreferenceCenter") != null, 10000);
        RecyclerView list = sheet(app, "PreferenceCenter").getView().findViewById(R.id.preferences_list);
        // The RecyclerView binds view holders only after a measure and layout pass. Without this
        // explicit 1080x1920 pass, findViewHolderForAdapterPosition returns null under
        // Robolectric.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Groups in the data's order: C0001 (always active), C0002, C0003, C0004.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.group_consent_switch).performClick();
        // Position 3's switch turns C0004 on. Confirming saves it with C0003 still 0 and closes
        // both the preference centre and the banner beneath it.
        tap(app, "PreferenceCenter", R.id.btn_confirm_choices);
        assertNull(sheet(app, "PreferenceCenter"));
        assertNull(sheet(app, "OTSDKBanner"));
        assertEquals(1, status(app, "C0004"));
        assertEquals(0, status(app, "C0003"));
        assertFalse(OneTrustHelper.hasConsent(app.activity));
        assertEquals(1, AnalyticsTracker.getMarketingOptIn(app.activity));
    }

    @Test
    public void preferenceCentreRejectAllClosesBanner() {
        AppDriver app = AppDriver.start();
        tap(app, "OTSDKBanner", R.id.btn_accept_cookies);
        assertEquals(1, status(app, "C0002"));
        // Opened from the activity directly, after consent was already given on the banner.
        app.activity.showPreferenceCenter();
        tap(app, "PreferenceCenter", R.id.btn_reject_PC);
        assertNull(sheet(app, "PreferenceCenter"));
        assertEquals(0, status(app, "C0002"));
        assertEquals(1, status(app, "C0001"));
        assertEquals(0, AnalyticsTracker.getMarketingOptIn(app.activity));
    }

    @Test
    public void bannerCloseKeepsChoiceForNextStart() {
        AppDriver app = AppDriver.start();
        // The banner's cross counts as an answer: on the next start no banner shows, and analytics
        // starts with opt-in 0.
        tap(app, "OTSDKBanner", R.id.close_banner);
        assertNull(sheet(app, "OTSDKBanner"));
        assertFalse(analyticsStarted(app));

        AppDriver later = AppDriver.start();
        // Idles first, so a banner that would appear late has its chance before the null check.
        later.idle(500);
        assertNull(sheet(later, "OTSDKBanner"));
        assertTrue(analyticsStarted(later));
        assertEquals(0, AnalyticsTracker.getMarketingOptIn(later.activity));
    }

    @Test
    public void unansweredBannerShowsAgainOnNextStart() {
        AppDriver app = AppDriver.start();
        app.waitFor(() -> sheet(app, "OTSDKBanner") != null, 10000);
        // The activity is torn down with the banner unanswered, so no choice is stored.
        app.controller.pause().stop().destroy();

        AppDriver later = AppDriver.start();
        later.waitFor(() -> sheet(later, "OTSDKBanner") != null, 10000);
        assertFalse(analyticsStarted(later));
    }

    @Test
    public void offlineStartGoesOnWithKeptConsent() {
        AppDriver app = AppDriver.start();
        tap(app, "OTSDKBanner", R.id.btn_accept_cookies);
        // Stopped and nulled, so the next start cannot reach the server and the teardown does not
        // stop it again.
        server.stop();
        server = null;

        AppDriver offline = AppDriver.start();
        // Home must be on top at once, without waiting for the server.
        assertTrue(offline.top() instanceof HomeFragment);
        offline.idle(500);
        assertNull(sheet(offline, "OTSDKBanner"));
        assertEquals(1, AnalyticsTracker.getMarketingOptIn(offline.activity));
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
    }

    @Test
    public void firstOfflineStartShowsNoBanner() throws Exception {
        server.stop();
        server = null;
        AppDriver app = AppDriver.start();
        assertTrue(app.top() instanceof HomeFragment);
        app.idle(500);
        assertNull(sheet(app, "OTSDKBanner"));
        // With no server on a first start, analytics still starts, with opt-in 0 and no banner.
        assertTrue(analyticsStarted(app));
        assertEquals(0, AnalyticsTracker.getMarketingOptIn(app.activity));
    }

    /** The view in the sheet's window whose text is the given one. */
    static View withText(View view, String text) {
        // Depth-first search that checks a view before its children and returns the first TextView
        // whose text exactly matches. contentEquals compares the characters of the view's
        // CharSequence. Returns null when nothing matches.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        // The type check sits in the loop condition, so a view that is not a group runs no
        // iterations.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void tapText(AppDriver app, String tag, String text) {
        // Waits for the text as well as the sheet, because the text may appear only after an
        // earlier tap has changed the screen.
        app.waitFor(() -> sheet(app, tag) != null && withText(sheet(app, tag).getView(), text) != null, 10000);
        AppDriver.tap(withText(sheet(app, tag).getView(), text));
        app.idle(300);
    }

    @Test
    public void tvConsentScreensSaveTheTickedGroups() {
        AppDriver app = AppDriver.start();
        tap(app, "OTSDKBanner", R.id.btn_accept_cookies);
        // The listener records each event type the screen reports. The assert at the end needs
        // type 10 among them and prints the whole list if it is missing.
        List<Integer> events = new ArrayList<>();
        TVConsentFragment.newInstance("TV", new EventListener() {
            @Override
            public void onEvent(EventPayload payload) {
                events.add(payload.getEventType());
            }
        }, 0).show(app.activity.getSupportFragmentManager(), "TV");
        // After accept all, Cookie Settings opens the group list, and tapping Performance Cookies
        // turns C0002 from 1 to 0. Confirming saves this with C0004 still at 1.
        tapText(app, "TV", "Cookie Settings");
        tapText(app, "TV", "Performance Cookies");
        tapText(app, "TV", "Confirm My Choices");
        assertNull(sheet(app, "TV"));
        assertEquals(0, status(app, "C0002"));
        assertEquals(1, status(app, "C0004"));
        assertTrue(events.toString(), events.contains(10));
    }

    @Test
    public void tvPreferenceCentreBackReturnsToBanner() {
        AppDriver app = AppDriver.start();
        tap(app, "OTSDKBanner", R.id.btn_accept_cookies);
        TVConsentFragment.newInstance("TV", new EventListener(), 0).show(app.activity.getSupportFragmentManager(), "TV");
        tapText(app, "TV", "Cookie Settings");
        // Back is sent as a key-up event straight to the dialog. It must step back from the
        // settings screen to the banner screen inside the same dialog, not dismiss it.
        sheet(app, "TV").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.idle(300);
        assertNotNull(sheet(app, "TV"));
        assertNull(withText(sheet(app, "TV").getView(), "Confirm My Choices"));
        assertNotNull(withText(sheet(app, "TV").getView(), "Cookie Settings"));
    }

    @Test
    public void purposeFilterHandsTheTickedGroupsToTheListener() {
        AppDriver app = AppDriver.start();
        tap(app, "OTSDKBanner", R.id.btn_accept_cookies);
        List<Object> applied = new ArrayList<>();
        // The SDK and the filter listener are set before the fragment is shown. The listener
        // appends the ticked group ids, then the all flag, so the expected list holds both in that
        // order.
        PurposeFilterFragment filter = PurposeFilterFragment.newInstance("Filter", new EventListener(), new ArrayList<>(), null);
        filter.setSdk(new OTPublishersHeadlessSDK(app.activity));
        filter.setFilterListener((groups, all) -> applied.addAll(Arrays.asList(groups, all)));
        filter.show(app.activity.getSupportFragmentManager(), "Filter");
        tapText(app, "Filter", "Performance Cookies");
        tapText(app, "Filter", "Targeting Cookies");
        AppDriver.tap(sheet(app, "Filter").getView().findViewById(R.id.apply_filter));
        app.idle(300);
        assertNull(sheet(app, "Filter"));
        assertEquals(Arrays.asList(Arrays.asList("C0002", "C0004"), false), applied);
    }
}
