// Stand-in for the Lorrovia feedback server, whose real host is not known. It serves the forms and
// campaigns kept in one folder and takes the SDK's submissions, keeping them (and the campaigns'
// response counts) in <folder>/submissions.json:
//   GET  /forms/<id>, /forms?ids=a,b           the form <folder>/forms/<id>.json
//   GET  /apps/<appId>/campaigns               the campaigns of <folder>/campaigns.json for that app,
//                                              each with its form; a campaign whose maxResponses is
//                                              reached is served with status "completed"
//   GET  /apps/<appId>/config                  <folder>/config.json (or no settings)
//   GET  /campaigns/<id>, /campaigns/<id>/forms/<formId>
//   POST /campaigns/<id>/feedback              a campaign answer; returns {"id"}
//   PATCH /feedback/<id> (or POST with X-HTTP-Method-Override: PATCH)  updates an answer; "completed"
//                                              counts it as a response of its campaign
//   PUT  /forms/<id>/feedback, DELETE /feedback/<id>
//   POST /feedback                             a passive form; returns {"id","sig"}; the screenshot
//                                              follows in chunks {id, sig, v, done, data.media.screenshot}
//   POST /apps/<appId>/events                  a telemetry log
//   GET  /submissions                          everything stored
// Run: java -cp <target/classes and gson> lorroviaserver.LorroviaServer <folder> 18095
package lorroviaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class LorroviaServer {

    private final HttpServer server;
    private final File folder;
    private final File store;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /** {"feedback": {id: answer}, "passive": {id: submission}, "events": [...], "responses": {campaignId: n}} */
    private JsonObject data;

    public LorroviaServer(File folder, int port) throws IOException {
        this.folder = folder;
        this.store = new File(folder, "submissions.json");
        data = store.exists() ? JsonParser.parseString(read(store)).getAsJsonObject() : new JsonObject();
        for (String key : new String[]{"feedback", "passive", "responses"}) {
            if (!data.has(key)) data.add(key, new JsonObject());
        }
        if (!data.has("events")) data.add("events", new JsonArray());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A copy of everything stored. */
    public synchronized JsonObject getData() {
        return data.deepCopy();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private JsonElement readJson(File file) throws IOException {
        return file.isFile() ? JsonParser.parseString(read(file)) : null;
    }

    private void save() throws IOException {
        Files.write(store.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject form(String id) throws IOException {
        if (id.contains("/") || id.contains("..")) return null;
        JsonElement form = readJson(new File(folder, "forms/" + id + ".json"));
        return form == null ? null : form.getAsJsonObject();
    }

    private JsonObject campaign(String id) throws IOException {
        JsonElement all = readJson(new File(folder, "campaigns.json"));
        if (all == null) return null;
        for (JsonElement c : all.getAsJsonArray()) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return served(c.getAsJsonObject());
        }
        return null;
    }

    /** The campaign as served: its form embedded and its status after the responses so far. */
    private synchronized JsonObject served(JsonObject campaign) throws IOException {
        JsonObject c = campaign.deepCopy();
        String id = c.get("id").getAsString();
        JsonObject responses = data.getAsJsonObject("responses");
        int count = responses.has(id) ? responses.get(id).getAsInt() : 0;
        if (c.has("maxResponses") && count >= c.get("maxResponses").getAsInt()) c.addProperty("status", "completed");
        if (!c.has("status")) c.addProperty("status", "active");
        JsonObject form = form(c.get("formId").getAsString());
        if (form != null) c.add("form", form);
        return c;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String[] p = path.replaceAll("^/+|/+$", "").split("/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                if (method.equals("GET") && p.length == 2 && p[0].equals("forms")) {
                    JsonObject form = form(p[1]);
                    if (form == null) send(exchange, 404, "{\"error\":\"no form " + p[1] + "\"}");
                    else send(exchange, 200, form.toString());
                } else if (method.equals("GET") && p.length == 1 && p[0].equals("forms")) {
                    JsonArray forms = new JsonArray();
                    if (query != null && query.startsWith("ids=")) {
                        for (String id : query.substring(4).split(",")) {
                            JsonObject form = form(id);
                            if (form != null) forms.add(form);
                        }
                    }
                    send(exchange, 200, forms.toString());
                } else if (method.equals("GET") && p.length == 3 && p[0].equals("apps") && p[2].equals("campaigns")) {
                    JsonArray result = new JsonArray();
                    JsonElement all = readJson(new File(folder, "campaigns.json"));
                    if (all != null) {
                        for (JsonElement c : all.getAsJsonArray()) {
                            JsonObject campaign = c.getAsJsonObject();
                            if (!campaign.has("appId") || campaign.get("appId").getAsString().equals(p[1])) result.add(served(campaign));
                        }
                    }
                    send(exchange, 200, result.toString());
                } else if (method.equals("GET") && p.length == 3 && p[0].equals("apps") && p[2].equals("config")) {
                    JsonElement config = readJson(new File(folder, "config.json"));
                    send(exchange, 200, config == null ? "{\"settings\":[]}" : config.toString());
                } else if (method.equals("GET") && p[0].equals("campaigns") && (p.length == 2 || p.length == 4)) {
                    JsonObject campaign = campaign(p[1]);
                    JsonObject result = campaign == null ? null : p.length == 2 ? campaign : form(p[3]);
                    if (result == null) send(exchange, 404, "{\"error\":\"not found\"}");
                    else send(exchange, 200, result.toString());
                } else if (method.equals("POST") && p.length == 3 && p[0].equals("campaigns") && p[2].equals("feedback")) {
                    if (campaign(p[1]) == null) {
                        send(exchange, 404, "{\"error\":\"no campaign " + p[1] + "\"}");
                        return;
                    }
                    String id = UUID.randomUUID().toString();
                    json.addProperty("campaignId", p[1]);
                    data.getAsJsonObject("feedback").add(id, json);
                    countResponse(json);
                    save();
                    send(exchange, 201, "{\"id\":\"" + id + "\"}");
                } else if (method.equals("PATCH") && p.length == 2 && p[0].equals("feedback")) {
                    JsonObject stored = data.getAsJsonObject("feedback").getAsJsonObject(p[1]);
                    if (stored == null) {
                        send(exchange, 404, "{\"error\":\"no feedback " + p[1] + "\"}");
                        return;
                    }
                    boolean wasCompleted = stored.has("completed") && stored.get("completed").getAsBoolean();
                    for (String key : json.keySet()) stored.add(key, json.get(key));
                    if (!wasCompleted) countResponse(stored);
                    save();
                    send(exchange, 200, "{}");
                } else if (method.equals("PUT") && p.length == 3 && p[0].equals("forms")) {
                    json.addProperty("formId", p[1]);
                    data.getAsJsonObject("passive").add(UUID.randomUUID().toString(), json);
                    save();
                    send(exchange, 200, "{}");
                } else if (method.equals("DELETE") && p.length == 2 && p[0].equals("feedback")) {
                    data.getAsJsonObject("feedback").remove(p[1]);
                    save();
                    send(exchange, 200, "{}");
                } else if (method.equals("POST") && p.length == 1 && p[0].equals("feedback")) {
                    passiveFeedback(exchange, json);
                } else if (method.equals("POST") && p.length == 3 && p[0].equals("apps") && p[2].equals("events")) {
                    json.addProperty("appId", p[1]);
                    data.getAsJsonArray("events").add(json);
                    save();
                    send(exchange, 200, "{}");
                } else if (method.equals("GET") && p.length == 1 && p[0].equals("submissions")) {
                    send(exchange, 200, data.toString());
                } else {
                    send(exchange, 404, "{\"error\":\"unknown request\"}");
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** A completed answer counts once as a response of its campaign. */
    private void countResponse(JsonObject answer) {
        if (answer.has("completed") && answer.get("completed").getAsBoolean()) {
            JsonObject responses = data.getAsJsonObject("responses");
            String campaignId = answer.get("campaignId").getAsString();
            responses.addProperty(campaignId, (responses.has(campaignId) ? responses.get(campaignId).getAsInt() : 0) + 1);
        }
    }

    /** A new passive form answer, or a screenshot chunk of one (checked against its signature). */
    private void passiveFeedback(HttpExchange exchange, JsonObject json) throws IOException {
        JsonObject passive = data.getAsJsonObject("passive");
        if (json.has("subtype") && json.get("subtype").getAsString().equals("media.screenshot")) {
            JsonObject stored = passive.getAsJsonObject(json.get("id").getAsString());
            if (stored == null || !stored.get("sig").getAsString().equals(json.get("sig").getAsString())) {
                send(exchange, 403, "{\"error\":\"unknown feedback or signature\"}");
                return;
            }
            String chunk = json.getAsJsonObject("data").getAsJsonObject("media").get("screenshot").getAsString();
            String screenshot = stored.has("screenshot") ? stored.get("screenshot").getAsString() : "";
            stored.addProperty("screenshot", screenshot + chunk);
            if (json.get("done").getAsBoolean()) stored.addProperty("screenshotComplete", true);
            save();
            send(exchange, 200, "{}");
            return;
        }
        String id = UUID.randomUUID().toString();
        String sig = UUID.randomUUID().toString().replace("-", "");
        json.addProperty("sig", sig);
        passive.add(id, json);
        save();
        send(exchange, 201, "{\"id\":\"" + id + "\",\"sig\":\"" + sig + "\"}");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        LorroviaServer server = new LorroviaServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("Lorrovia feedback server on port " + server.getPort() + ", folder " + args[0]);
    }
}
