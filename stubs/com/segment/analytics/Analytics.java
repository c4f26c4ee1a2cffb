// Stand-in for a modified Segment client (public Segment has no with(context, endpoint, key)). One client per
// endpoint and write key queues track/identify events and flush() posts them as {"batch": [...]} to the
// endpoint with the write key as HTTP basic user, on a background thread.
package com.segment.analytics;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Analytics {
    private static final Map<String, Analytics> clients = new HashMap<>();
    private final String endpoint;
    private final String writeKey;
    private JSONArray queue = new JSONArray();
    private String userId;
    private String anonymousId = UUID.randomUUID().toString();

    private Analytics(String endpoint, String writeKey) {
        this.endpoint = endpoint;
        this.writeKey = writeKey;
    }

    public static synchronized Analytics with(Context context, String endpoint, String writeKey) {
        String id = endpoint + " " + writeKey;
        Analytics client = clients.get(id);
        if (client == null) {
            client = new Analytics(endpoint, writeKey);
            clients.put(id, client);
        }
        return client;
    }

    public synchronized void track(String event, Properties properties) {
        enqueue("track", "event", event, "properties", properties);
    }

    public synchronized void identify(String user, Traits traits, Options options) {
        userId = user;
        enqueue("identify", "userId", user, "traits", traits);
    }

    public synchronized void reset() {
        userId = null;
        anonymousId = UUID.randomUUID().toString();
    }

    public synchronized void flush() {
        final JSONArray batch = queue;
        queue = new JSONArray();
        if (batch.length() == 0) return;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((writeKey + ":").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("batch", batch).toString().getBytes(StandardCharsets.UTF_8));
                }
                Log.d("Analytics", "flush: " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.w("Analytics", "flush failed", e);
            }
        }).start();
    }

    private void enqueue(String type, String key, String value, String mapKey, Map<String, Object> map) {
        try {
            JSONObject message = new JSONObject().put("type", type).put(key, value)
                    .put(mapKey, new JSONObject(map)).put("anonymousId", anonymousId);
            if (userId != null) message.put("userId", userId);
            queue.put(message);
        } catch (Exception e) {
            Log.w("Analytics", "event dropped", e);
        }
    }
}
