// Stand-in for Singapore's environment API (api.data.gov.sg), which these machines can't reach: a
// loopback server on the JDK's own HTTP server that answers GET /v1/environment/pm25 and
// /v1/environment/psi from a readings file, in the shapes that the app's deserializers read.
package envapi;

import com.android.volley.toolbox.HurlStack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The readings file has one reading a line, "reading region value", such as
 * "pm25_one_hourly north 12"; blank lines and lines starting with # are skipped. The pm25 reply
 * carries pm25_one_hourly, the psi reply every other reading; a region or reading missing from
 * the file is missing from the reply. Each reply is stamped with the current time.
 */
public final class EnvironmentApiServer implements AutoCloseable {

    public static final String API_URL = "https://api.data.gov.sg";
    public static final String PATH = "/v1/environment/";
    public static final String PM25_READING = "pm25_one_hourly";
    public static final Path SAMPLE = Paths.get("stubs/server/envapi/sample-readings.txt");

    /** Reading, then region, then value, in the file's order. */
    public final Map<String, Map<String, Integer>> readings = new LinkedHashMap<>();
    public final HttpServer server;

    public EnvironmentApiServer(Path readingsFile, int port) throws IOException {
        for (String line : Files.readAllLines(readingsFile, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 3 && !parts[0].startsWith("#")) {
                readings.computeIfAbsent(parts[0], k -> new LinkedHashMap<>())
                        .put(parts[1], Integer.parseInt(parts[2]));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends the API's URLs to this server; other URLs stay as they are. */
    public HurlStack.UrlRewriter urlRewriter() {
        return url -> url.startsWith(API_URL) ? baseUrl() + url.substring(API_URL.length()) : url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean pm25 = path.equals(PATH + "pm25");
        if (!exchange.getRequestMethod().equals("GET") || !(pm25 || path.equals(PATH + "psi"))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject body = new JsonObject();
        JsonObject values = new JsonObject();
        readings.forEach((reading, byRegion) -> {
            if (reading.equals(PM25_READING) == pm25) {
                JsonObject regions = new JsonObject();
                byRegion.forEach(regions::addProperty);
                values.add(reading, regions);
            }
        });
        String now = OffsetDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.SECONDS).toString();
        JsonObject item = new JsonObject();
        item.addProperty("timestamp", now);
        item.addProperty("update_timestamp", now);
        item.add("readings", values);
        JsonArray items = new JsonArray();
        items.add(item);
        body.add("items", items);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Arguments: the readings file (the sample by default) and the port (a free one by default). */
    public static void main(String[] args) throws IOException {
        Path file = args.length > 0 ? Paths.get(args[0]) : SAMPLE;
        EnvironmentApiServer server = new EnvironmentApiServer(file, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Environment API stand-in at " + server.baseUrl() + PATH + "{pm25,psi}");
    }
}
