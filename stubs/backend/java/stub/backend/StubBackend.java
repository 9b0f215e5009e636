/*
 * Stand-in for the app's PHP backend, which cannot be had. A small HTTP server on a free loopback
 * port (JDK com.sun.net.httpserver, Gson), with its state in memory, seeded from
 * stubs/backend/data.json (relative to the working directory, the project root).
 * This file: start / stop, request parsing (query strings, url-encoded and multipart/form-data
 * bodies) and serving uploaded pictures. The endpoints and their state live in StubApi.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavia.network.constants.AppNetworkConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {
    /** The seed data, resolved against the working directory (the project root). */
    public static final String DATA_FILE = "stubs/backend/data.json";
    private static final boolean LOG = Boolean.getBoolean("stub.backend.log");

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final StubApi api;

    /** A file part of a multipart body. */
    static final class Part {
        final String fileName, contentType;
        final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private StubBackend(Path dataFile) throws IOException {
        String seed = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        api = new StubApi(JsonParser.parseString(seed).getAsJsonObject(), baseUrl);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a fresh server (fresh state from data.json) on 127.0.0.1 and a free port, and points
     * AppNetworkConstants.BASE_URL at it.
     */
    public static StubBackend start() {
        return start(Paths.get(DATA_FILE));
    }

    /** As start(), seeded from another data file (a test's variant of data.json). */
    public static StubBackend start(Path data) {
        if (!Files.isRegularFile(data)) {
            throw new IllegalStateException("Stand-in backend: " + data.toAbsolutePath()
                    + " not found; run from the project root");
        }
        try {
            StubBackend backend = new StubBackend(data);
            AppNetworkConstants.BASE_URL = backend.baseUrl;
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/api/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The whole current state as JSON (lists, shares, followers ...), for tests to check. */
    public String stateJson() {
        return api.stateJson();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 500;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/api/") ? path.substring(5) : null;
            if (rel != null && rel.startsWith("uploads/") && method.equals("GET")) {
                Part img = api.upload(rel.substring(8));
                code = img == null ? 404 : 200;
                if (img == null) {
                    send(ex, 404, "text/plain", "No such upload".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, img.contentType, img.bytes);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, Part> files = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            if (method.equals("POST")) {
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()), params, files);
            }
            JsonObject answer = rel == null ? null : api.handle(rel, method, params, files);
            code = answer == null ? 404 : 200;
            if (answer == null) {
                answer = StubApi.fail(404, "No such endpoint: " + path);
            }
            send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    StubApi.fail(500, "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            if (LOG) {
                System.out.println("[stub-backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            }
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"?)([^\";]+)\\1");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("(?i)[;\\s]filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Form fields go to params, file parts (those with a filename) to files, keyed by name. */
    static void parseBody(String contentType, byte[] body, Map<String, String> params, Map<String, Part> files) {
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            return;
        }
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!type.startsWith("multipart/") || !b.find()) return;
        byte[] delim = ("--" + b.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            Matcher name = DISPOSITION_NAME.matcher(head), file = DISPOSITION_FILE.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    Matcher ct = PART_TYPE.matcher(head);
                    files.put(name.group(1), new Part(file.group(1),
                            ct.find() ? ct.group(1) : "application/octet-stream", content));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
