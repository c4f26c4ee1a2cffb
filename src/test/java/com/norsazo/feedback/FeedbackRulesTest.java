/*
 * Exercises the feedback SDK against a local stub server that each test starts on port 18095 over
 * a fresh temporary copy of the stub data directory, so a test can rewrite server files without
 * touching the checked-in stubs. The campaign test writes campaigns.json and then drives two app
 * starts in sequence. The survey test checks that a start survey becomes pending while another
 * form is open. The cache test deletes a form file and records load results through listeners into
 * a shared array. The rollout test builds a settings model in memory and counts how many of 200
 * user ids get the setting.
 */
package com.norsazo.feedback;

import static com.norsazo.feedback.FeedbackJobsTest.answer;
import static com.norsazo.feedback.FeedbackJobsTest.banner;
import static com.norsazo.feedback.FeedbackJobsTest.closeSurvey;
import static com.norsazo.feedback.FeedbackJobsTest.formId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrovia.sdk.ubform.FormListener;
import com.lorrovia.sdk.ubform.LorroviaInternal;
import com.lorrovia.sdk.ubform.sdk.featurebilla.FeaturebillaManagerImpl;
import com.lorrovia.sdk.ubform.sdk.form.Form;
import com.lorrovia.sdk.ubform.sdk.form.FormData;
import com.lorrovia.sdk.ubform.sdk.form.model.Setting;
import com.lorrovia.sdk.ubform.sdk.form.model.SettingsModel;
import com.lorrovia.sdk.ubform.sdk.form.model.VariableName;
import com.norsazo.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import lorroviaserver.LorroviaServer;

/** The rules under the feedback jobs: campaign limits, the form cache, the settings rollout. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {
    private LorroviaServer server;
    private File data;

    /**
     * Dismisses any form left over from an earlier test before copying the stubs, because the
     * SDK's INSTANCE outlives a single test.
     */
    @Before
    public void startServer() throws Exception {
        LorroviaInternal.INSTANCE.dismissForm(null);
        data = Files.createTempDirectory("lorrovia").toFile();
        FeedbackJobsTest.copy(new File("stubs/lorroviaserver/data"), data);
        // The server works from the temporary directory, and the campaign test relies on this when
        // it writes campaigns.json after start.
        server = AppDriver.bind(() -> new LorroviaServer(data, 18095));
        server.start();
    }

    /**
     * Stops the server so the next test's setup can bind the same fixed port, then clears any form
     * still showing.
     */
    @After
    public void stopServer() {
        server.stop();
        LorroviaInternal.INSTANCE.dismissForm(null);
    }

    /**
     * Overwrites a file in the server's temporary data directory as UTF-8; the name is resolved
     * relative to that directory.
     */
    private void write(String name, String json) throws Exception {
        Files.write(new File(data, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** A campaign that reached its response limit is served completed and no longer shows; another one still does. */
    @Test
    public void campaignCompletedAfterItsLimitNoLongerShows() throws Exception {
        // Both campaigns use the same form. cart has maxResponses 1, so a single answer completes
        // it. colour has no response limit and fires on saveColor.
        write("campaigns.json", "[{\"id\":\"cart\",\"formId\":\"cart-campaign\",\"targeting\":{\"events\":[\"addToCart\"],\"maxViews\":3},\"maxResponses\":1},"
                + "{\"id\":\"colour\",\"formId\":\"cart-campaign\",\"targeting\":{\"events\":[\"saveColor\"],\"maxViews\":3}}]");
        AppDriver first = AppDriver.start();
        closeSurvey(first);
        first.activity.getLorroviaUtils().sendEvent("addToCart");
        first.waitFor(() -> banner(first) != null, 10000);
        answer(first, 3);
        // Waits until the server has recorded a response for cart, so that the second start sees
        // the campaign as completed.
        first.waitFor(() -> server.getData().getAsJsonObject("responses").has("cart"), 10000);
        // Tears the first activity down fully, so the second start begins a new session.
        first.controller.pause().stop().destroy();

        AppDriver app = AppDriver.start();
        closeSurvey(app);
        app.activity.getLorroviaUtils().sendEvent("addToCart");
        // Idles for a fixed second instead of waiting on a condition, because the expected outcome
        // is that no banner appears.
        app.idle(1000);
        assertNull(banner(app));
        // Shows that forms still appear in this session, so the null above comes from cart being
        // completed and not from campaigns being off.
        app.activity.getLorroviaUtils().sendEvent("saveColor");
        app.waitFor(() -> banner(app) != null, 10000);
    }

    /** The start survey that arrives while a campaign is open waits, and a deep link shows it in the campaign's place. */
    @Test
    public void surveyReadyWhileAFormIsOpenWaitsForTheNextDeepLink() {
        AppDriver app = AppDriver.start();
        closeSurvey(app);
        app.activity.getLorroviaUtils().sendEvent("addToCart");
        app.waitFor(() -> banner(app) != null, 10000);
        // Starting the survey while the campaign banner is up leaves the survey pending; the open
        // form is not replaced and formId still reports cart-campaign.
        app.activity.startLorroviaSurvey();
        app.waitFor(() -> app.activity.getLorroviaUtils().hasPendingSurvey(), 10000);
        assertEquals("cart-campaign", formId(app));

        // Opening a deep link is what hands over the pending survey, and afterwards nothing is
        // pending.
        app.open("products");
        app.waitFor(() -> banner(app) != null && "survey".equals(formId(app)), 10000);
        assertFalse(app.activity.getLorroviaUtils().hasPendingSurvey());
    }

    /** A form the server no longer answers for comes from the cache; an unknown one is not shown. */
    @Test
    public void failedResponseFallsBackToCacheOrDismisses() throws Exception {
        AppDriver app = AppDriver.start();
        closeSurvey(app);
        // Once the stub file is gone the server cannot answer for feedback, so a ready result of
        // feedback has to come from the SDK's cache.
        assertTrue(new File(data, "forms/feedback.json").delete());
        // Slot 0 holds the outcome for feedback and slot 1 the outcome for the unknown form; each
        // slot stays null until its listener fires.
        String[] result = new String[2];
        LorroviaInternal.INSTANCE.loadForm("feedback", listener(result, 0));
        LorroviaInternal.INSTANCE.loadForm("nothing", listener(result, 1));
        app.waitFor(() -> result[0] != null && result[1] != null, 10000);
        assertEquals("feedback", result[0]);
        assertEquals("dismissed", result[1]);
    }

    /**
     * Stores the loaded form's id in result[i] when the form is ready, or the word dismissed on
     * dismiss. The other callbacks leave the slot null, so a load that only fails keeps the wait
     * running until its timeout.
     */
    private static FormListener listener(String[] result, int i) {
        return new FormListener() {
            public void onFormReady(FormData formData) {
                result[i] = formData.getFormModel().getFormId();
            }

            public void onDismiss() {
                result[i] = "dismissed";
            }

            public void onFormLoadFailed() {
            }

            public void onFormLoaded(Form form) {
            }

            public void onTextUpdated(String text) {
            }
        };
    }

    /** Counts the users out of 200 that a setting with this rollout percentage reaches. */
    private static int reached(int percentage) throws Exception {
        Setting.Rule rule = new Setting.Rule();
        rule.name = "percentage";
        rule.value = String.valueOf(percentage);
        Setting setting = new Setting();
        setting.variable = VariableName.telemetry;
        setting.value = "on";
        setting.rules.add(rule);
        SettingsModel model = new SettingsModel();
        model.settings.add(setting);
        int count = 0;
        for (int user = 0; user < 200; user++) {
            // A new manager is built for each user id from user0 to user199 over the same fixed
            // model, so the id is the only thing that changes between runs.
            FeaturebillaManagerImpl settings = new FeaturebillaManagerImpl(() -> FlowKt.flowOf(model), "user" + user);
            // runBlocking calls the suspend getSettingVariable from Java by passing the
            // continuation explicitly; users outside the rollout get the default off.
            Object value = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> settings.getSettingVariable(VariableName.telemetry, "off", Collections.emptyMap(), continuation));
            if ("on".equals(value)) count++;
        }
        return count;
    }

    /** The percentage rule (0 to 100) lets that share of users into the rollout. */
    @Test
    public void rolloutReachesItsPercentageOfUsers() throws Exception {
        assertEquals(0, reached(0));
        assertEquals(200, reached(100));
        int half = reached(50);
        // The bounds allow for spread across 200 ids. At 50 percent about 100 users are expected,
        // and any count from 71 to 129 passes.
        assertTrue("reached " + half, half > 70 && half < 130);
        // 5 percent of 200 is 10 users, so the check is a loose upper bound of under 30 rather
        // than an exact count.
        assertTrue(reached(5) < 30);
    }
}
