// Stand-in for the app's backend, which cannot be had here: its API for both host names on
// https://127.0.0.1:443/v1/, kept in memory. Data file: a report a line, tab-separated id, text,
// age in minutes, latitude, longitude. By hand: java stubs/server/backendstub/BackendStub.java stubs/server/sample.tsv
package backendstub;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.net.ssl.*;

public class BackendStub {

    public static class Report {
        public String id, text, time;
        public double latitude, longitude;
        public int share;
        /** Each comment as text and time. */
        public final List<String[]> comments = new ArrayList<>();
    }

    /** Each request served, as "METHOD path". */
    public final List<String> requests = new ArrayList<>();
    /** Push tokens by user id, and reports by id. */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Report> reports = new LinkedHashMap<>();
    private HttpsServer server;

    public BackendStub(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            String[] f = line.split("\t");
            Report r = new Report();
            r.id = f[0];
            r.text = f[1];
            r.time = now().minus(Long.parseLong(f[2]), ChronoUnit.MINUTES).toString();
            r.latitude = Double.parseDouble(f[3]);
            r.longitude = Double.parseDouble(f[4]);
            reports.put(r.id, r);
        }
    }

    private static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS);
    }

    public BackendStub start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = parse(uri.getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String[] path = uri.getPath().split("/");
        String route = exchange.getRequestMethod() + " " + uri.getPath().replaceFirst("^/v1/blitzer/[^/]+", "/v1/blitzer/{id}");
        Report report = route.contains("{id}") ? reports.get(path[3]) : null;
        String reply = null;
        if (route.equals("POST /v1/user")) {
            String id = UUID.randomUUID().toString();
            tokens.put(id, null);
            reply = "{\"id\":\"" + id + "\"}";
        } else if (route.equals("POST /v1/user/token") && tokens.containsKey(params.get("userID"))) {
            tokens.put(params.get("userID"), params.get("token"));
            reply = "{\"status\":\"ok\"}";
        } else if (route.equals("GET /v1/blitzer")) {
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (Report r : reports.values())
                list.add(String.format(Locale.ROOT, "{\"id\":%s,\"text\":%s,\"share\":%d,\"comments\":%d,\"time\":\"%s\",\"latitude\":%s,\"longitude\":%s}",
                        quote(r.id), quote(r.text), r.share, r.comments.size(), r.time, r.latitude, r.longitude));
            reply = list.toString();
        } else if (report != null && route.equals("POST /v1/blitzer/{id}/vote")) {
            report.share += Integer.parseInt(params.get("value"));
            reply = "{\"status\":\"ok\"}";
        } else if (report != null && route.equals("GET /v1/blitzer/{id}/comments")) {
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (String[] c : report.comments)
                list.add("{\"text\":" + quote(c[0]) + ",\"time\":\"" + c[1] + "\"}");
            reply = list.toString();
        } else if (report != null && route.equals("POST /v1/blitzer/{id}/comments")) {
            report.comments.add(new String[]{params.get("text"), now().toString()});
            reply = "{\"status\":\"ok\"}";
        } else if (report != null && route.equals("DELETE /v1/blitzer/{id}")) {
            reports.remove(report.id);
            reply = "{\"status\":\"deleted\"}";
        }
        requests.add(exchange.getRequestMethod() + " " + uri.getPath());
        System.out.println(exchange.getRequestMethod() + " " + uri + " " + params + " -> " + (reply == null ? 404 : 200));
        byte[] body = (reply == null ? "{\"status\":\"not found\"}" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        new BackendStub(Paths.get(args[0])).start();
        System.out.println("Backend stand-in on https://127.0.0.1:443/v1/");
    }
}
