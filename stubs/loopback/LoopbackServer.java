// Stand-in for the backends the app and its SDK reach (game, account, settings, upload, IM, monitoring):
// one HTTP server on the loopback address. It answers each request path with the file a run puts in its
// data folder (path "/a/b/" answers with "a/b.json"; "a/b.status" may hold another status code and
// "a/b.headers" lines "Name: value"), with an empty 200 answer where no file is given, and records every
// request so that a run can read what was sent. pointHostsHere() sets the "loopback.server" property,
// which makes the HTTP client stand-in send every request here.
// It also takes WebSockets (the IM's channel, through the WebSocket channel stand-in) on the same port, at
// any path ("a/b.status" refuses that path's socket with its code). Each frame is a JSON envelope whose
// base64 "payload" is an IM request and whose "cmd" header is its command; it is recorded (method "WS") and
// answered as the IM's HTTP request for that command ("/v1/" and the command's name) would be: that
// file's JSON, an empty object where none is given, with the request's "cmd" and "sequence_id" put back.
// push() sends a frame that a run gives to the sockets open at a path.
package loopback;

import com.bytedance.im.core.proto.IMCMD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LoopbackServer implements Closeable {
    /** The property the HTTP client stand-in reads: every request goes to this base URL. */
    public static final String HOSTS_PROPERTY = "loopback.server";

    private final File dataDir;
    private final File recordFile;
    private final HttpServer server;
    /** The port the app reaches: WebSockets are taken here, every other connection goes on to the HTTP server. */
    private final ServerSocket front;
    private final ExecutorService executor;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final Set<OpenSocket> sockets = ConcurrentHashMap.newKeySet();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    private LoopbackServer(File dataDir, File recordFile, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.recordFile = recordFile;
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "loopback-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::accept);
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
        return "http://127.0.0.1:" + front.getLocalPort();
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

    /**
     * Sends the payload (an IM answer or notice, as JSON text) in a frame to each socket open at that path;
     * gives how many got it.
     */
    public int push(String path, String payload) {
        JsonObject frame = new JsonObject();
        frame.add("headers", new JsonObject());
        frame.addProperty("payload", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)));
        int sent = 0;
        for (OpenSocket socket : sockets) {
            if (socket.path.equals(path) && socket.send(frame.toString())) {
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void close() {
        server.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket connection : connections) {
            closeQuietly(connection);
        }
        if (baseUrl().equals(System.getProperty(HOSTS_PROPERTY))) {
            System.clearProperty(HOSTS_PROPERTY);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            RecordedRequest request = record(exchange);
            String name = answerName(request.path);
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

    /** The first value of that header (any case), or null. */
    static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /** The answer files' name for a path: "/a/b/" gives "a/b". */
    private static String answerName(String path) {
        String name = path.replaceAll("^/+|/+$", "");
        return name.isEmpty() ? "index" : name;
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
        keep(request);
        return request;
    }

    private void keep(RecordedRequest request) throws IOException {
        requests.add(request);
        if (recordFile != null) {
            synchronized (this) {
                try (Writer writer = new FileWriter(recordFile, StandardCharsets.UTF_8, true)) {
                    writer.write(gson.toJson(request));
                    writer.write('\n');
                }
            }
        }
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    /** Reads the request's head: a WebSocket is taken here, anything else is piped to the HTTP server. */
    private void serve(Socket client) {
        connections.add(client);
        try {
            client.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(client.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
                matched = b == (matched % 2 == 0 ? '\r' : '\n') ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.computeIfAbsent(lines[i].substring(0, colon).trim(), key -> new ArrayList<>())
                            .add(lines[i].substring(colon + 1).trim());
                }
            }
            if ("websocket".equalsIgnoreCase(header(headers, "Upgrade"))) {
                openSocket(client, in, URI.create(lines[0].split(" ")[1]), headers);
            } else {
                try (Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                    connections.add(inner);
                    inner.setTcpNoDelay(true);
                    inner.getOutputStream().write(head.toByteArray());
                    executor.execute(() -> pipe(in, inner, client, inner));
                    pipe(inner.getInputStream(), client, client, inner);
                } finally {
                    connections.removeIf(Socket::isClosed);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection ends
        } finally {
            closeQuietly(client);
            connections.remove(client);
        }
    }

    private static void pipe(InputStream from, Socket to, Socket one, Socket other) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = from.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side went away
        } finally {
            closeQuietly(one);
            closeQuietly(other);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already gone
        }
    }

    private void openSocket(Socket client, InputStream in, URI uri, Map<String, List<String>> headers)
            throws IOException {
        RecordedRequest upgrade = new RecordedRequest("GET", header(headers, "Host"), uri.getPath(), uri.getRawQuery(), headers, "");
        keep(upgrade);
        OutputStream out = client.getOutputStream();
        File status = answerFile(answerName(uri.getPath()) + ".status");
        if (status != null) {
            String code = new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8).trim();
            out.write(("HTTP/1.1 " + code + " Refused\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (upgrade.header("Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        OpenSocket socket = new OpenSocket(uri.getPath(), upgrade.host, out);
        sockets.add(socket);
        try {
            DataInputStream data = new DataInputStream(in);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int first = data.readUnsignedByte();
                int second = data.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) {
                    length = data.readUnsignedShort();
                } else if (length == 127) {
                    length = data.readLong();
                }
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    data.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = first & 0x0F;
                if (opcode == 8) {
                    socket.send(8, payload);
                    return;
                } else if (opcode == 9) {
                    socket.send(10, payload);
                } else if (opcode != 10) {
                    message.write(payload);
                    if ((first & 0x80) != 0) {
                        answerFrame(socket, message.toString(StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        } finally {
            sockets.remove(socket);
        }
    }

    /** Records the frame as the IM request it carries and answers it from that command's file. */
    private void answerFrame(OpenSocket socket, String text) throws IOException {
        JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
        JsonObject frameHeaders = frame.has("headers") ? frame.getAsJsonObject("headers") : new JsonObject();
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : frameHeaders.entrySet()) {
            headers.put(entry.getKey(), new ArrayList<>(Collections.singletonList(entry.getValue().getAsString())));
        }
        int cmd = Integer.parseInt(frameHeaders.get("cmd").getAsString());
        String path = "/v1/" + IMCMD.fromValue(cmd).name().toLowerCase(Locale.ROOT);
        String payload = frame.has("payload")
                ? new String(Base64.getDecoder().decode(frame.get("payload").getAsString()), StandardCharsets.UTF_8) : "";
        keep(new RecordedRequest("WS", socket.host, path, null, headers, payload));
        File json = answerFile(answerName(path) + ".json");
        JsonObject answer = json != null
                ? JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        answer.addProperty("cmd", cmd);
        answer.add("sequence_id", frame.get("seq_id"));
        frame.addProperty("payload", Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8)));
        socket.send(frame.toString());
    }

    /** One WebSocket the server has taken. */
    private static final class OpenSocket {
        final String path;
        final String host;
        private final OutputStream out;

        OpenSocket(String path, String host, OutputStream out) {
            this.path = path;
            this.host = host;
            this.out = out;
        }

        boolean send(String text) {
            try {
                send(1, text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** An unmasked frame, as a server sends. */
        void send(int opcode, byte[] payload) throws IOException {
            synchronized (out) {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xFF);
                } else {
                    out.write(127);
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        out.write((int) ((long) payload.length >> shift) & 0xFF);
                    }
                }
                out.write(payload);
                out.flush();
            }
        }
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
            return LoopbackServer.header(headers, name);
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
