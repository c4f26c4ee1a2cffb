// Stand-in for the consent SDK's configuration CDN, whose real host the app must not reach from
// runs or tests: serves the banner and preference-centre data of each app id from one folder.
//   GET /consent/<appId>/<language>[?country=..]  ->  <folder>/<appId>-<language>.json, else <folder>/<appId>.json
//   PUT /consent/<appId>                          ->  stores the body (JSON) as <folder>/<appId>.json
// Run: java -cp target/classes consentserver.ConsentConfigServer <folder> 18091
package consentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConsentConfigServer {

    private final HttpServer server;
    private final File folder;

    private ConsentConfigServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/consent/", this::handle);
        server.start();
    }

    public static ConsentConfigServer start(File folder, int port) throws IOException {
        return new ConsentConfigServer(folder, port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.length == 4 && !path[2].contains("..")) {
            File file = new File(folder, path[2] + "-" + path[3] + ".json");
            if (!file.isFile()) file = new File(folder, path[2] + ".json");
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
        } else if (method.equals("PUT") && path.length == 3 && !path[2].contains("..")) {
            Files.write(new File(folder, path[2] + ".json").toPath(), exchange.getRequestBody().readAllBytes());
            send(exchange, 200, "{\"stored\":true}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
