// Stand-in for the Kahuna SDK (push engagement), which no registry serves: keeps the app key, a device id
// and the logged-in credentials on the device; nothing is sent.
package com.kahuna.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Kahuna {
    private static final Kahuna instance = new Kahuna();
    private String deviceId;
    private final Map<String, String> loggedIn = new HashMap<>();

    public static Kahuna getInstance() {
        return instance;
    }

    public void onAppCreate(Context context, String secretKey, String senderId) {
        if (deviceId == null) deviceId = UUID.randomUUID().toString();
    }

    public String getKahunaDeviceId() {
        return deviceId;
    }

    public IKahunaUserCredentials createUserCredentials() {
        return new Credentials();
    }

    public void login(IKahunaUserCredentials credentials) throws EmptyCredentialsException {
        Map<String, String> values = ((Credentials) credentials).values;
        if (values.isEmpty() || values.containsValue(null)) throw new EmptyCredentialsException("empty user credentials");
        loggedIn.clear();
        loggedIn.putAll(values);
    }

    private static final class Credentials implements IKahunaUserCredentials {
        final Map<String, String> values = new HashMap<>();

        @Override
        public void add(String key, String value) {
            values.put(key, value);
        }
    }
}
