// Stand-in for Gigya Socialize 3 (proprietary sign-in service, not served). No sign-in service can be
// reached, so every login is answered with an error and no session ever starts.
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

public class GSAPI {
    private static final GSAPI instance = new GSAPI();
    private static final int NETWORK_ERROR = 500026;
    private String apiKey;
    private GSSession session;

    public static GSAPI getInstance() {
        return instance;
    }

    public void initialize(Context context, String apiKey, String apiDomain) {
        this.apiKey = apiKey;
    }

    public void login(Activity activity, GSObject params, GSResponseListener listener, boolean silent, Object context) {
        if (apiKey == null) throw new IllegalStateException("GSAPI not initialized");
        listener.onGSResponse("login", new GSResponse(NETWORK_ERROR, "sign-in service unavailable", new GSObject()), context);
    }

    public void logout() {
        session = null;
    }

    public GSSession getSession() {
        return session;
    }
}
