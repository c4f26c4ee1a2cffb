// Stand-in for the market data server, whose real host is not known: serves the json files of one
// folder and answers the update check with the files changed after the given timestamp.
//   GET <brand>/<environment>/<locale>/updates?since=yyyy-MM-dd HH:mm:ss  ->  {"updatedFiles": [...]}
//   GET <brand>/<environment>/<locale>/files/<name>                         ->  the file
// Run: java -cp target/classes marketdataserver.MarketDataServer <folder> <port>
package marketdataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MarketDataServer {

    private final HttpServer server;
    private final File folder;

    private MarketDataServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MarketDataServer start(File folder, int port) throws IOException {
        return new MarketDataServer(folder, port);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.length == 5 && path[4].equals("updates") && query != null && query.startsWith("since=")) {
                String since = URLDecoder.decode(query.substring("since=".length()), "UTF-8");
                long sinceMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(since).getTime();
                List<String> updatedFiles = new ArrayList<>();
                File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
                Arrays.sort(files);
                for (File file : files) {
                    if (file.lastModified() > sinceMillis) {
                        updatedFiles.add("\"" + file.getName() + "\"");
                    }
                }
                send(exchange, 200, ("{\"updatedFiles\": [" + String.join(", ", updatedFiles) + "]}").getBytes(StandardCharsets.UTF_8));
            } else if (path.length == 6 && path[4].equals("files") && new File(folder, path[5]).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(folder, path[5]).toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (ParseException e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(body);
        }
    }
}
