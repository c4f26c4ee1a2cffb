// Stand-in for the marketing automation server behind com.dorderia.Dorderia, whose real host is
// not known: records the actions, leads and push states the app sends and serves in-app messages.
//   POST /actions, /leads, /push  (JSON)  ->  recorded in order, {"recorded": n}
//   GET  /records/<actions|leads|push>    ->  JSON array of what was recorded
//   GET  /inapp                           ->  JSON array of the in-app messages: each *.json file of the
//                                             folder (an object), "${server}" replaced by this server's URL
//   POST /inapp                           ->  adds the body (one message) to the served messages
//   GET  /assets/<name>                   ->  the file <folder>/assets/<name> (message images)
// Run: java -cp target/classes marketingserver.MarketingServer <folder> 18092
package marketingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketingServer {

    private final HttpServer server;
    private final File folder;
    private final Map<String, List<String>> records = new HashMap<>();
    private final List<String> addedMessages = new ArrayList<>();

    private MarketingServer(File folder, int port) throws IOException {
        this.folder = folder;
        for (String kind : new String[]{"actions", "leads", "push"}) records.put(kind, new ArrayList<>());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MarketingServer start(File folder, int port) throws IOException {
        return new MarketingServer(folder, port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies recorded for "actions", "leads" or "push", oldest first. */
    public synchronized List<String> recorded(String kind) {
        return new ArrayList<>(records.get(kind));
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        String kind = path.length > 1 ? path[1] : "";
        if (method.equals("POST") && path.length == 2 && records.containsKey(kind)) {
            records.get(kind).add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, "{\"recorded\":" + records.get(kind).size() + "}");
        } else if (method.equals("GET") && path.length == 3 && kind.equals("records") && records.containsKey(path[2])) {
            send(exchange, 200, "[" + String.join(",", records.get(path[2])) + "]");
        } else if (method.equals("GET") && path.length == 2 && kind.equals("inapp")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            List<String> messages = new ArrayList<>();
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) messages.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
            messages.addAll(addedMessages);
            send(exchange, 200, ("[" + String.join(",", messages) + "]").replace("${server}", base));
        } else if (method.equals("POST") && path.length == 2 && kind.equals("inapp")) {
            addedMessages.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(exchange, 200, "{\"messages\":" + addedMessages.size() + "}");
        } else if (method.equals("GET") && path.length == 3 && kind.equals("assets") && !path[2].contains("..")
                && new File(folder, "assets/" + path[2]).isFile()) {
            byte[] body = Files.readAllBytes(new File(folder, "assets/" + path[2]).toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
