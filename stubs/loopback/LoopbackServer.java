// Stand-in for the backends the app and its SDK reach (game, account, settings, upload, IM, monitoring):
// one HTTP server on the loopback address. It answers each request path with the file a run puts in its
// data folder (path "/a/b/" answers with "a/b.json"; "a/b.status" may hold another status code and
// "a/b.headers" lines "Name: value"), with an empty 200 answer where no file is given, and records every
// request so that a run can read what was sent. pointHostsHere() sets the "loopback.server" property,
// which makes the HTTP client stand-in send every request here.
package loopback;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LoopbackServer implements Closeable {
    /** The property the HTTP client stand-in reads: every request goes to this base URL. */
    public static final String HOSTS_PROPERTY = "loopback.server";

    private final File dataDir;
    private final File recordFile;
    private final HttpServer server;
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    private LoopbackServer(File dataDir, File recordFile, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.recordFile = recordFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "loopback-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port, answering from dataDir. */
    public static LoopbackServer start(File dataDir) throws IOException {
        return new LoopbackServer(dataDir, null, 0);
    }

    /** Starts on that port (0 for a free one), answering from dataDir and appending each request as a JSON line to recordFile. */
    public static LoopbackServer start(File dataDir, File recordFile, int port) throws IOException {
        return new LoopbackServer(dataDir, recordFile, port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends every request of the HTTP client stand-in here. */
    public LoopbackServer pointHostsHere() {
        System.setProperty(HOSTS_PROPERTY, baseUrl());
        return this;
    }

    /** Every request received so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests received so far for that path, oldest first. */
    public List<RecordedRequest> requests(String path) {
        List<RecordedRequest> result = new ArrayList<>();
        for (RecordedRequest request : requests()) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    @Override
    public void close() {
        server.stop(0);
        if (baseUrl().equals(System.getProperty(HOSTS_PROPERTY))) {
            System.clearProperty(HOSTS_PROPERTY);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            RecordedRequest request = record(exchange);
            String name = request.path.replaceAll("^/+|/+$", "");
            if (name.isEmpty()) {
                name = "index";
            }
            File json = answerFile(name + ".json");
            File status = answerFile(name + ".status");
            File headers = answerFile(name + ".headers");
            byte[] body = json != null ? Files.readAllBytes(json.toPath()) : new byte[0];
            int code = status != null ? Integer.parseInt(new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8).trim()) : 200;
            if (json != null) {
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            }
            if (headers != null) {
                for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The file of that name inside the data folder, or null when there is none (or it lies outside). */
    private File answerFile(String name) throws IOException {
        File file = new File(dataDir, name).getCanonicalFile();
        return file.getPath().startsWith(dataDir.getPath() + File.separator) && file.isFile() ? file : null;
    }

    private RecordedRequest record(HttpExchange exchange) throws IOException {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        }
        String forwardedHost = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
        RecordedRequest request = new RecordedRequest(exchange.getRequestMethod(),
                forwardedHost != null ? forwardedHost : exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), headers,
                new String(body.toByteArray(), StandardCharsets.UTF_8));
        requests.add(request);
        if (recordFile != null) {
            synchronized (this) {
                try (Writer writer = new FileWriter(recordFile, StandardCharsets.UTF_8, true)) {
                    writer.write(gson.toJson(request));
                    writer.write('\n');
                }
            }
        }
        return request;
    }

    /** One request as the server received it. */
    public static final class RecordedRequest {
        public final String method;
        /** The host the app addressed. */
        public final String host;
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        RecordedRequest(String method, String host, String path, String query,
                        Map<String, List<String>> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of that header (any case), or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query != null ? "?" + query : "");
        }
    }

    /** Runs the server alone: {@code LoopbackServer <data folder> [port] [record file]}. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: LoopbackServer <data folder> [port] [record file]");
            System.exit(2);
        }
        LoopbackServer server = start(new File(args[0]), args.length > 2 ? new File(args[2]) : null,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }
}
