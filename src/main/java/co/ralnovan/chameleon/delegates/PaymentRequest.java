/*
 * Bridges the Adyen checkout flow to native code through the generated PaymentRequestDelegate.
 * start creates an Adyen request. Its listeners fetch payment data from the merchant proxy's setup
 * endpoint, hand the offered methods to the native handler, and later turn the native side's
 * chosen method, card fields or iDEAL issuer into payment details. Redirect methods open a custom
 * tab and resume when handleRedirect passes the return URI to the stored callback. A processed
 * result is checked against the proxy's verify endpoint before the handler is told the outcome,
 * and callbacks and lists saved by one listener step are read by later steps.
 */
package co.ralnovan.chameleon.delegates;

import adyen.com.adyencse.encrypter.exception.EncrypterException;
import adyen.com.adyencse.pojo.Card;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.DjinniCardDetails;
import co.ralnovan.generated.mediaPainter.DjinniIdealIssuer;
import co.ralnovan.generated.mediaPainter.DjinniPaymentMethod;
import co.ralnovan.generated.mediaPainter.PaymentRequestDelegate;
import co.ralnovan.generated.mediaPainter.PaymentRequestHandler;
import co.ralnovan.generated.mediaPainter.PaymentRequestInterface;

import com.adyen.core.interfaces.HttpResponseCallback;
import com.adyen.core.interfaces.PaymentDataCallback;
import com.adyen.core.interfaces.PaymentDetailsCallback;
import com.adyen.core.interfaces.PaymentMethodCallback;
import com.adyen.core.interfaces.PaymentRequestDetailsListener;
import com.adyen.core.interfaces.PaymentRequestListener;
import com.adyen.core.interfaces.UriCallback;
import com.adyen.core.models.Payment;
import com.adyen.core.models.PaymentMethod;
import com.adyen.core.models.PaymentRequestResult;
import com.adyen.core.models.paymentdetails.CreditCardPaymentDetails;
import com.adyen.core.models.paymentdetails.IdealPaymentDetails;
import com.adyen.core.models.paymentdetails.InputDetail;
import com.adyen.core.models.paymentdetails.InputDetailsUtil;
import com.adyen.core.models.paymentdetails.PaymentDetails;
import com.adyen.core.utils.AsyncHttpClient;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with PaymentRequestInterface on construction and released in terminate; it holds at
 * most one Adyen request at a time, because start cancels any earlier one before creating the
 * next.
 */
public class PaymentRequest extends PaymentRequestDelegate {

    /**
     * Appended to merchantServerURL with no separator, so any slash the proxy needs must already
     * end that URL, e.g. a base ending in "/" gives base + "setup".
     */
    private static final String SETUP = "setup";
    private static final String VERIFY = "verify";
    private static final String TAG = PaymentRequest.class.getSimpleName();


    /**
     * Set in onPaymentMethodSelectionRequired and used by onPaymentMethodSelected; while it is
     * still null a native selection is stored but not passed to Adyen.
     */
    private PaymentMethodCallback paymentMethodCallback;
    /**
     * Set in onPaymentDetailsRequired just before onCardDetailsEntered or onIdealIssuerSelected
     * completes it.
     */
    private PaymentDetailsCallback paymentDetailsCallback;
    /**
     * Set when a redirect is launched; handleRedirect does nothing while it is null.
     */
    private UriCallback uriCallback;
    /**
     * The active Adyen request; replaced on every start and cancelled by start and terminate.
     */
    private com.adyen.core.PaymentRequest paymentRequest;
    /**
     * Positions in this list are the idx values sent to native code, so onPaymentMethodSelected
     * maps a native choice back by index.
     */
    private final List<PaymentMethod> availablePaymentMethods = new CopyOnWriteArrayList<>();
    private final List<PaymentMethod> recurringPaymentMethods = new CopyOnWriteArrayList<>();
    /**
     * Issuer items of the last iDEAL method seen while building the native list; a
     * DjinniIdealIssuer with idx j stands for availableIssuers.get(j).
     */
    private List<InputDetail.Item> availableIssuers;

    /**
     * The method object native code last chose; its card details or issuer flags are the input
     * read by onPaymentDetailsRequired.
     */
    private DjinniPaymentMethod djinniPaymentMethod;

    private String merchantServerURL;
    /**
     * Sent as the x-api-key header on both the setup and verify posts.
     */
    private String apiSecretKey;

    /**
     * True only while start cancels a previous request, so a failure result delivered during that
     * cancel is logged without telling the native handler.
     */
    private boolean muteFailures = false;

    /**
     * Held weakly so this delegate does not keep an old activity alive; updateActivity swaps in
     * the current one, and get() returns null once the referenced activity has been collected.
     */
    WeakReference<MainActivity> context;
    PaymentRequestHandler paymentRequestHandler;
    Handler mainHandler;

    /**
     * Order identity set by start; sent in the setup body and as headers on the verify post.
     */
    String orderID;
    String orderToken;

    /**
     * Registers this object as the native payment delegate, so it has to be constructed before
     * native code can call start.
     */
    public PaymentRequest(IMediaPainterActivity _activity) {
        context = new WeakReference<MainActivity>(_activity.getActivity());

        mainHandler = new Handler(Looper.getMainLooper()); //native handler

        PaymentRequestInterface.Register(this);
    }

    /**
     * Only replaces the activity reference; an Adyen request that already exists keeps the context
     * it was given in start.
     */
    public void updateActivity(IMediaPainterActivity _activity) {
        context = new WeakReference<MainActivity>(_activity.getActivity());
    }

    /**
     * Cancels any running request before unregistering; muteFailures is false here, so a failure
     * result from this cancel is still passed to the handler.
     */
    public void terminate() {
        if (paymentRequest != null) {
            paymentRequest.cancel();
        }
        PaymentRequestInterface.Release();
    }

    /**
     * Stores the proxy URL, key and order data before creating the request, because the listeners
     * read them once Adyen asks for payment data. Always returns true; errors surface later
     * through handlePaymentResult.
     */
    @Override
    public boolean start(String orderID, String orderToken, String adyenProxyURL, String adyenProxyKey, PaymentRequestHandler handler) {
        Log.d(TAG, "start");

        paymentRequestHandler = handler;

        merchantServerURL = adyenProxyURL;
        this.apiSecretKey = adyenProxyKey;
        this.orderID = orderID;
        this.orderToken = orderToken;

        if (paymentRequest != null) {
            Log.d(TAG, "Cancelling previous Adyen paymentRequest");
            // Raised around the cancel so that the old request's failure is not reported as a
            // failed payment for the new order.
            muteFailures = true;
            paymentRequest.cancel();
            muteFailures = false;
        }
        Log.d(TAG, "Creating new Adyen paymentRequest");
        // context.get() is read at this moment, so start needs an attached activity.
        paymentRequest = new com.adyen.core.PaymentRequest(context.get(), paymentRequestListener, paymentRequestDetailsListener);
        paymentRequest.start();

        return true;
    }

    /**
     * Forwards a return URI to the callback kept by onRedirectRequired so Adyen can carry on; with
     * no pending redirect the URI is dropped.
     */
    public void handleRedirect(Uri uri) {
        Log.d(TAG, "handleRedirect");
        if (uriCallback != null) {
            Log.d(TAG, "Notifying paymentRequest about return URI");
            uriCallback.completionWithUri(uri);
        }
    }

    /**
     * Native code returns one of the DjinniPaymentMethod objects built in
     * onPaymentMethodSelectionRequired. It is kept for onPaymentDetailsRequired, and its idx
     * selects the Adyen method at the same position, e.g. idx 2 picks
     * availablePaymentMethods.get(2). Always returns true.
     */
    @Override
    public boolean onPaymentMethodSelected(DjinniPaymentMethod paymentMethod) {
        Log.d(TAG, "onPaymentMethodSelected");

        djinniPaymentMethod = paymentMethod;
        Log.d(TAG, "djinniPaymentMethod " + djinniPaymentMethod);

        if (paymentMethodCallback != null) {
            paymentMethodCallback.completionWithPaymentMethod(availablePaymentMethods.get(paymentMethod.getIdx()));
        }
        return true;
    }


    /**
     * issuerNumber indexes availableIssuers, the list captured from the last iDEAL method; the
     * chosen item fills the issuer input before the details go back to Adyen.
     */
    private void onIdealIssuerSelected(short issuerNumber, Collection<InputDetail> inputDetails) {
        Log.d(TAG, "onIdealIssuerSelected");

        InputDetail.Item issuer = availableIssuers.get(issuerNumber);

        IdealPaymentDetails idealPaymentDetails = new IdealPaymentDetails(inputDetails);
        idealPaymentDetails.fillIssuer(issuer);

        if (paymentDetailsCallback != null) {
            paymentDetailsCallback.completionWithPaymentDetails(idealPaymentDetails);
        }
    }

    /**
     * Copies the native card fields into a client-side encryption Card and serializes it with the
     * request's public key; the resulting encrypted string becomes the card token in the payment
     * details.
     */
    private void onCardDetailsEntered(DjinniCardDetails djinniCardDetails, Collection<InputDetail> inputDetails) {
        Log.d(TAG, "onCardDetailsEntered");


        Card card = new Card();
        card.setNumber(djinniCardDetails.getNumber());
        card.setCardHolderName(djinniCardDetails.getName());
        card.setCvc(djinniCardDetails.getCvc());
        card.setExpiryMonth(djinniCardDetails.getExpiryMonth());
        card.setExpiryYear(djinniCardDetails.getExpiryYear());
        // The generation time is part of the serialized card and is set to the current moment.
        card.setGenerationTime(new Date());

        CreditCardPaymentDetails creditCardPaymentDetails = new CreditCardPaymentDetails(inputDetails);

        try {
            String cardName = card.serialize(paymentRequest.getPublicKey());
            creditCardPaymentDetails.fillCardToken(cardName);

            paymentDetailsCallback.completionWithPaymentDetails(creditCardPaymentDetails);
        } catch (EncrypterException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Builds the JSON body for the setup post from the SDK token and the order fields stored by
     * start. If a put throws, the fields added before it stay and the partial object is still
     * returned.
     */
    private String getSetupDataString(String token) {
        Log.d(TAG, "getSetupDataString");

        JSONObject setupData = new JSONObject();
        try {
            setupData.put("token", token);
            setupData.put("return_url", "visualiser://payment");
            setupData.put("spree_token", orderToken);
            setupData.put("order_number", orderID);
            setupData.put("channel", "Android");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            Log.e("Unexpected error", "Setup failed");
        }

        // The setup data carries tokens, so its contents are not logged
        Log.d(TAG, "SetupDataString is ready");
        return setupData.toString();
    }


    /**
     * Posts the payment payload to the verify endpoint with the key and order headers. The handler
     * gets true only when the response's authResponse matches the payment status and that status
     * is AUTHORISED; a mismatch, a parse error or an HTTP failure all give false. If the request
     * JSON cannot be built, nothing is reported.
     */
    private void verifyPayment(final Payment payment) {
        Log.d(TAG, "verifyPayment");

        JSONObject verifyData = new JSONObject();
        try {
            verifyData.put("payload", payment.getPayload());
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            Log.e(TAG, "Failed to setup /verify JSON request");
            return;
        }
        String verifyDataString = verifyData.toString();

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        headers.put("x-api-key", apiSecretKey);
        headers.put("x-spree-token", orderToken);
        headers.put("x-order-number", orderID);

        AsyncHttpClient.post(merchantServerURL + VERIFY, headers, verifyDataString, new HttpResponseCallback() {
            // Default message, logged whenever the response does not confirm the status.
            private String resultString = "Failed to verify payment.";

            @Override
            public void onSuccess(byte[] bytes) {
                boolean verified = false;
                try {
                    String responseString = new String(bytes, Charset.forName("UTF-8"));

                    JSONObject jsonObject;
                    jsonObject = new JSONObject(responseString);
                    String authResponse = jsonObject.getString("authResponse");
                    // The comparison ignores case, so "authorised" matches a status whose text is
                    // "AUTHORISED".
                    if (authResponse.equalsIgnoreCase(payment.getPaymentStatus().toString())) {
                        resultString = "Payment is " + payment.getPaymentStatus().toString().toLowerCase(Locale.getDefault()) + " and verified.";
                        verified = true;
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "Failed to parse /verify JSON response.");
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }
                Log.d(TAG, resultString);

                // Both checks are needed: a verified but refused payment still reports false.
                paymentRequestHandler.handlePaymentResult(verified && payment.getPaymentStatus() == Payment.PaymentStatus.AUTHORISED);

            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e(TAG, "Request to /verify endpoint failed.");
                Log.e(TAG, throwable.toString());

                paymentRequestHandler.handlePaymentResult(false);
            }
        });
    }

    ////////////////////////
    // Payment Listeners
    ////////////////////////

    private PaymentRequestDetailsListener paymentRequestDetailsListener = new PaymentRequestDetailsListener() {
        // Keeps the callback and both method lists, then turns each available method into a
        // DjinniPaymentMethod whose idx is its list position, so a native choice can be mapped
        // back. An iDEAL method also carries its issuers, each unselected and with idx equal to
        // its position in availableIssuers; other methods get an empty issuer list.
        @Override
        public void onPaymentMethodSelectionRequired(@NonNull com.adyen.core.PaymentRequest paymentRequest, List<PaymentMethod> recurringPaymentMethods, @NonNull List<PaymentMethod> paymentMethods, @NonNull PaymentMethodCallback callback) {
            Log.d(TAG, "paymentRequestDetailsListener.onPaymentMethodSelectionRequired");

            paymentMethodCallback = callback;

            PaymentRequest.this.recurringPaymentMethods.clear();
            PaymentRequest.this.recurringPaymentMethods.addAll(recurringPaymentMethods);

            PaymentRequest.this.availablePaymentMethods.clear();
            PaymentRequest.this.availablePaymentMethods.addAll(paymentMethods);

            ////////////////////////////////////////
            //Prepare data structures to be passed to native code

            ArrayList<DjinniPaymentMethod> djinniPaymentMethods = new ArrayList<DjinniPaymentMethod>();

            // One placeholder of five empty strings, shared by every method sent to native code.
            DjinniCardDetails cardDetails = new DjinniCardDetails("", "", "", "", "");
            DjinniIdealIssuer djinniIssuer;

            short i;
            for (i = 0; i < availablePaymentMethods.size(); i++) {
                Log.d(TAG, "availablePaymentMethods: " + i + " " + availablePaymentMethods.get(i).getName());

                PaymentMethod paymentMethod = availablePaymentMethods.get(i);
                ArrayList<DjinniIdealIssuer> idealIssuers = new ArrayList<DjinniIdealIssuer>();

                if (availablePaymentMethods.get(i).getType().equals("ideal")) {
                    Collection<InputDetail> inputDetails = availablePaymentMethods.get(i).getInputDetails();
                    InputDetail idealIssuer = InputDetailsUtil.getInputDetail(inputDetails, "idealIssuer");
                    // Overwritten by each iDEAL method, so if several appear only the last one's
                    // issuers stay reachable by index.
                    availableIssuers = idealIssuer.getItems();

                    short j;
                    for (j = 0; j < availableIssuers.size(); j++) {
                        InputDetail.Item issuer = availableIssuers.get(j);
                        Log.d(TAG, "IDEAL issuers: " + j + " " + issuer.getName());
                        djinniIssuer = new DjinniIdealIssuer(j, issuer.getId(), issuer.getName(), issuer.getImageUrl(), false);
                        idealIssuers.add(djinniIssuer);
                    }
                    DjinniPaymentMethod newMethod = new DjinniPaymentMethod(i, paymentMethod.getName(), paymentMethod.getType(), idealIssuers, cardDetails);
                    djinniPaymentMethods.add(newMethod);


                } else {
                    DjinniPaymentMethod newMethod = new DjinniPaymentMethod(i, paymentMethod.getName(), paymentMethod.getType(), idealIssuers, cardDetails);
                    djinniPaymentMethods.add(newMethod);

                }
            }

            // Recurring methods are only logged; none is sent to native code.
            for (i = 0; i < PaymentRequest.this.recurringPaymentMethods.size(); i++) {
                Log.d(TAG, "recurringPaymentMethods: " + i + " " + PaymentRequest.this.recurringPaymentMethods.get(i).getName());
            }

            // Native code answers this list through onPaymentMethodSelected.
            paymentRequestHandler.retrievePaymentMethod(djinniPaymentMethods);
        }

        // Keeps the URI callback for handleRedirect and opens the redirect address in a custom tab
        // on the current activity.
        @Override
        public void onRedirectRequired(@NonNull com.adyen.core.PaymentRequest paymentRequest, String redirectUrl, @NonNull UriCallback callback) {
            Log.d(TAG, "paymentRequestDetailsListener.onRedirectRequired " + redirectUrl);
            uriCallback = callback;

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context.get(), Uri.parse(redirectUrl));
        }

        // Chooses the input by the type of the method Adyen is processing. card and bcmc use the
        // card fields of the native selection, ideal uses the first issuer flagged as selected,
        // and paypal sends the details unchanged. Any other type cancels the request.
        @Override
        public void onPaymentDetailsRequired(@NonNull com.adyen.core.PaymentRequest paymentRequest, @NonNull final Collection<InputDetail> inputDetails, @NonNull PaymentDetailsCallback callback) {
            Log.d(TAG, "paymentRequestDetailsListener.onPaymentDetailsRequired");
            Log.d(TAG, "djinniPaymentMethod " + djinniPaymentMethod);

            paymentDetailsCallback = callback;
            final String type = paymentRequest.getPaymentMethod().getType();

            if ("card".equals(type)) {
                Log.d(TAG, "Processing card payment");

                DjinniCardDetails djinniCardDetails = djinniPaymentMethod.getCardDetails();     //Obtained data from paymentMethod callback
                onCardDetailsEntered(djinniCardDetails, inputDetails);
            } else if ("ideal".equals(type)) {
                Log.d(TAG, "Processing ideal payment");

                // -1 means no selection; e.g. flags false, true, false set cntr to the second
                // issuer's idx, 1.
                short cntr = -1;
                ArrayList<DjinniIdealIssuer> djinniIssuers = djinniPaymentMethod.getIdealIssuers();
                Log.d(TAG, "got issuers " + djinniIssuers.size());

                for (short i = 0; i < availableIssuers.size(); i++) {
                    if (djinniIssuers.get(i).getSelected()) {
                        cntr = djinniIssuers.get(i).getIdx();
                        break;
                    }
                }
                Log.d(TAG, "Selected issuer number " + cntr);

                if (cntr == -1) {
                    Log.e(TAG, "No issuer has been selected");
                    // With no issuer selected, the details callback is left unanswered.
                    return;
                }
                onIdealIssuerSelected(cntr, inputDetails);

            } else if ("bcmc".equals(type)) {
                Log.d(TAG, "Processing bancontact payment");

                DjinniCardDetails djinniCardDetails = djinniPaymentMethod.getCardDetails();     //Obtained data from paymentMethod callback
                onCardDetailsEntered(djinniCardDetails, inputDetails);
            } else if ("paypal".equals(type)) {
                Log.d(TAG, "Processing paypal payment");
                // PayPal is completed with details built from inputDetails and no values filled
                // in.
                paymentDetailsCallback.completionWithPaymentDetails(new PaymentDetails(inputDetails));
            } else {
                Log.w(TAG, type + " has not been implemented.");
                // An unsupported type ends the request; any failure result this produces reaches
                // the handler unless muteFailures is set.
                paymentRequest.cancel();
            }
        }
    };

    /**
     * Handles the request's data events: it supplies the setup data and receives the final result.
     */
    private final PaymentRequestListener paymentRequestListener = new PaymentRequestListener() {
        // Posts the SDK token with the order data to the setup endpoint and gives the raw response
        // bytes to Adyen unchanged; an HTTP failure cancels the request instead.
        @Override
        public void onPaymentDataRequested(@NonNull final com.adyen.core.PaymentRequest paymentRequest, @NonNull String token, @NonNull final PaymentDataCallback callback) {
            Log.d(TAG, "paymentRequestListener.onPaymentDataRequested");

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=UTF-8");
            // Setup sends only the key header; the order identity travels in the body.
            headers.put("x-api-key", apiSecretKey);

            AsyncHttpClient.post(merchantServerURL + SETUP, headers, getSetupDataString(token), new HttpResponseCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    callback.completionWithPaymentData(bytes);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e(TAG, "HTTP Response problem: " + throwable);
                    paymentRequest.cancel();
                }
            });
        }

        // A processed payment is not reported directly but goes through verifyPayment. An
        // unprocessed result reports false, except when it arrives while start is cancelling an
        // earlier request.
        @Override
        public void onPaymentResult(@NonNull com.adyen.core.PaymentRequest paymentRequest, @NonNull PaymentRequestResult paymentResult) {
            Log.d(TAG, "paymentRequestListener.onPaymentResult");

            String resultString;
            if (paymentResult.isProcessed()) {
                // The status may be null, in which case an empty string is logged.
                resultString = (paymentResult.getPayment().getPaymentStatus() == null) ? "" : paymentResult.getPayment().getPaymentStatus().toString();
                verifyPayment(paymentResult.getPayment());
            } else if (muteFailures) {
                resultString = paymentResult.getError().toString();
            } else {
                resultString = paymentResult.getError().toString();
                paymentRequestHandler.handlePaymentResult(false);
            }
            Log.d(TAG, "resultString: " + resultString);
        }
    };
}
