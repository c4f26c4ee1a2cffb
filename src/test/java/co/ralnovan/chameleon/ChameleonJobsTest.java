/*
 * Runs the painter app's jobs under Robolectric, in one class so that the JNI library loads once.
 * Each test gets a fresh HTTP server on a free local port that answers JSON according to the
 * request path. The server records every request body, and its x-order-number header, in a
 * concurrent map that the tests read back. Tests boot MainActivity, which starts the engine, then
 * drive the delegates for payment, network, dialog, share and deep links. waitFor turns the main
 * looper until asynchronous callbacks have filled their one-element holders.
 */
package co.ralnovan.chameleon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import co.ralnovan.chameleon.delegates.Dialog;
import co.ralnovan.chameleon.delegates.Network;
import co.ralnovan.generated.mediaPainter.DialogHandler;
import co.ralnovan.generated.mediaPainter.DjinniPaymentMethod;
import co.ralnovan.generated.mediaPainter.NetworkResponseHandler;
import co.ralnovan.generated.mediaPainter.PaymentRequestHandler;
import co.ralnovan.generated.mediaPainter.ShareResponseHandler;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The older module's jobs, each through its own code, with the stand-in engine library
 * (libMediaPainter, built from stubs/mediapainter). The jobs share one test class: a JNI library is
 * loaded once per class loader, and one class keeps them in one Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ChameleonJobsTest {
    private HttpServer server;
    private String base;
    /**
     * Concurrent because the handler runs on the server's threads while the test thread reads. A
     * key is the request path for the body, or the path plus " x-order-number" for that header.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. base is filled in only after start, from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // String.valueOf turns an absent header into the text "null", so a missing order
            // number still shows up in assertions.
            received.put(path + " x-order-number", String.valueOf(exchange.getRequestHeaders().getFirst("x-order-number")));
            String answer;
            switch (path) {
                case "/proxy/setup":
                    // The setup answer carries one PayPal method and an initiation url that points
                    // back at this server, so the whole payment flow stays local.
                    answer = "{\"paymentData\":\"pd-1\",\"initiationUrl\":\"" + base + "/adyen/initiate\","
                            + "\"paymentMethods\":[{\"name\":\"PayPal\",\"type\":\"paypal\",\"paymentMethodData\":\"pp-1\"}]}";
                    break;
                case "/adyen/initiate":
                    // The initiation answer is a redirect whose url the painter opens in another
                    // activity. The payment test asserts that url.
                    answer = "{\"type\":\"redirect\",\"url\":\"" + base + "/adyen/redirect\"}";
                    break;
                case "/proxy/verify":
                    answer = "{\"authResponse\":\"AUTHORISED\"}";
                    break;
                default:
                    // Any other path echoes the raw request body inside a JSON object. For
                    // example, the body {"colour":"teal"} comes back as
                    // {"echo":{"colour":"teal"}}.
                    answer = "{\"echo\":" + received.get(path) + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The response length is sent up front from the encoded bytes, so the client reads
            // exactly that many.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The painter's delegates stay registered in process-wide places (a broadcast manager) until it is terminated. */
    @After
    public void stopServerAndPainter() {
        server.stop(0);
        // Guarded because a test can fail before the application or painter exists. terminate
        // unregisters the delegates that would otherwise outlive this test.
        if (MainApplication.getInstance() != null && MainApplication.getInstance().mMediaPainter != null) {
            MainApplication.getInstance().mMediaPainter.terminate();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is ten seconds of real time. Each pass runs what is queued on the main looper,
        // then sleeps 10 ms so that network and engine threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true on the last pass still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static MainActivity bootPainter() {
        // setup takes the activity through create, start and resume, which is where the engine is
        // started.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean engineLogged(String text) {
        // The engine's own log lines arrive under the tag "C++". The text is matched by
        // containment, not equality.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("C++")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void engineBootCallsBackMainActivity() {
        MainActivity activity = bootPainter();

        ProgressBar splash = activity.findViewById(R.id.splashProgressBar);
        // A finished boot leaves the splash progress at 100 and hidden. It also leaves a
        // configuration object and a configuration.json file in the app's files folder.
        assertEquals(100, splash.getProgress());
        assertEquals(View.GONE, splash.getVisibility());
        assertNotNull(MainApplication.getInstance().mMediaPainter.getConfiguration());
        assertTrue(new File(activity.getFilesDir(), "configuration.json").exists());
    }

    @Test
    public void noteEditorSavesThePictureAndReturnsTheNote() throws Exception {
        Class.forName(MediaPainter.class.getName());  // the engine library, loaded as at app start
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("note", "").putExtra("project", "Kitchen").putExtra("thumbnail", "note-7.png");
        // visible() attaches the window, so the button click reaches the activity's handler.
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().visible().get();

        ((EditText) activity.findViewById(R.id.note_content)).setText("Two coats of Pure Brilliant White");
        activity.findViewById(R.id.doneButton).performClick();
        // Runs the work posted by the done button, which sets the result and finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Two coats of Pure Brilliant White", shadowOf(activity).getResultIntent().getStringExtra("note"));
        assertTrue(activity.isFinishing());
        Bitmap picture = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "note-7.png").getPath());
        assertNotNull(picture);
        // The saved thumbnail is checked to be square, whatever the note's content.
        assertEquals(picture.getWidth(), picture.getHeight());
    }

    @Test
    public void visualiserDeepLinkReachesTheEngine() {
        MainActivity painter = bootPainter();
        String link = "visualiser://share/project/42";

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();

        // The engine logs the full link it received, which shows the intent reached native code.
        assertTrue(engineLogged("handleVisualiserURL " + link));
        // The deep-link activity brings MainActivity forward and finishes itself.
        Intent front = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue(deepLink.isFinishing());
        assertNotNull(painter);
    }

    @Test
    public void paymentRedirectCompletesThroughPaymentUrlActivity() throws Exception {
        MainActivity painter = bootPainter();
        final ArrayList<DjinniPaymentMethod> methods = new ArrayList<>();
        // One-element holders, because the anonymous handler can only assign to array slots of
        // effectively final locals. null means no result yet.
        final Boolean[] result = new Boolean[1];
        PaymentRequestHandler engine = new PaymentRequestHandler() {
            @Override
            public void retrievePaymentMethod(ArrayList<DjinniPaymentMethod> paymentMethods) {
                methods.addAll(paymentMethods);
            }

            @Override
            public void handlePaymentResult(boolean success) {
                result[0] = success;
            }
        };
        co.ralnovan.chameleon.delegates.PaymentRequest payment = MainApplication.getInstance().mMediaPainter.getPaymentRequest();
        // The proxy base is this server's /proxy/ path, so setup and verify requests both land in
        // the switch above.
        payment.start("R100", "spree-token", base + "/proxy/", "proxy-key", engine);
        // The methods arrive asynchronously from the /proxy/setup answer.
        waitFor(() -> !methods.isEmpty());
        assertEquals("paypal", methods.get(0).getType());

        payment.onPaymentMethodSelected(methods.get(0));
        // Selecting a method posts to the initiation url. The redirect answer makes the painter
        // start an activity whose data is the redirect url.
        waitFor(() -> shadowOf(painter).peekNextStartedActivity() != null);
        assertEquals(base + "/adyen/redirect", shadowOf(painter).getNextStartedActivity().getDataString());

        // Stands for the browser returning to the app with an authorised result and a payload that
        // must reach the verify call.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("visualiser://payment?resultCode=authorised&payload=pl-9"));
        Robolectric.buildActivity(PaymentUrlActivity.class, back).setup();
        waitFor(() -> result[0] != null);

        assertTrue(result[0]);
        // The verify request must carry the payload from the return link, and the order number
        // given to start as its header.
        assertTrue(received.get("/proxy/verify").contains("pl-9"));
        assertEquals("R100", received.get("/proxy/verify x-order-number"));
    }

    @Test
    public void delegatesNetworkDialogAndShare() throws Exception {
        MainActivity painter = bootPainter();

        final String[] reply = new String[1];
        // The POST goes to a path with no case in the switch, so the server echoes the body.
        new Network().request("POST", base + "/api/echo", new HashMap<>(), "{\"colour\":\"teal\"}", new NetworkResponseHandler() {
            @Override
            public void success(short statusCode, HashMap<String, String> headers, String body) {
                reply[0] = statusCode + " " + body;
            }

            @Override
            public void failure(short statusCode, String body) {
                reply[0] = "failure " + statusCode;
            }
        });
        waitFor(() -> reply[0] != null);
        // The status code is a short joined to the echoed body, giving exactly "200
        // {"echo":{"colour":"teal"}}".
        assertEquals("200 {\"echo\":{\"colour\":\"teal\"}}", reply[0]);

        final String[] button = new String[1];
        new Dialog(painter).showDialog("Delete", "Delete this project?", "Yes", "No", new DialogHandler() {
            @Override
            public void dialogComplete(String buttonid) {
                button[0] = buttonid;
            }

            @Override
            public void dialogCancel() {
                button[0] = "cancel";
            }
        });
        // The dialog is shown through the main looper, so it exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is reported to the handler as the id "yes", not as its label "Yes".
        assertEquals("yes", button[0]);

        final String[] shared = new String[1];
        boolean sent = MainApplication.getInstance().mMediaPainter.getShare().sendEmail("My colours", "Teal walls", new ShareResponseHandler() {
            @Override
            public void shareComplete(String activity) {
                shared[0] = activity;
            }

            @Override
            public void shareCancel() {
                shared[0] = "cancel";
            }
        });
        // sendEmail returns true and calls shareComplete with "email" before any looper turn, so
        // both checks run at once.
        assertTrue(sent);
        assertEquals("email", shared[0]);
        Intent mail = shadowOf(painter).getNextStartedActivity();
        // The mail intent uses ACTION_SENDTO and carries the subject passed to sendEmail.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("My colours", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
