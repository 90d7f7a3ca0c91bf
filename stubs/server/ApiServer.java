// Stand-in for the app's API server: HTTP plumbing on 127.0.0.1 for the JSON API (api/v1) and the legacy form API (v2).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    /** A request as the handlers see it: the path's last name, the body's fields and the caller. */
    public static class Req {
        String path;
        JsonObject body = new JsonObject();
        Map<String, String> form = new LinkedHashMap<>();
        List<String> files = new ArrayList<>();
        String token;
        Store.User user;
    }

    /** Thrown by a handler to answer with a non-success status and a readable message. */
    public static class Fail extends RuntimeException {
        final String code;
        final Object data;

        Fail(String code, String message) {
            this(code, message, null);
        }

        Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Handlers handlers;

    private ApiServer(HttpServer http, Store store) {
        this.http = http;
        this.handlers = new Handlers(store);
    }

    public static ApiServer start(int port) throws IOException {
        Store store = Store.load(System.getProperty("server.seed", "stubs/server/seed.json"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server = new ApiServer(http, store);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        int status = 200;
        try {
            // A path the app starts with "//" (base URL + "/writer/...") is read as a host: keep it as the path.
            String path = (ex.getRequestURI().getAuthority() == null ? "" : "//" + ex.getRequestURI().getAuthority()) + ex.getRequestURI().getPath();
            Req req = read(ex);
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            if (trimmed.endsWith("v2") || trimmed.equals("/api")) {
                body = json(handlers.legacy(req));
            } else if (trimmed.endsWith("/notification/trace")) {
                req.path = "notification/trace";
                body = v1(req);
            } else if (handlers.legacyMethods.containsKey(trimmed.substring(1))) {
                // The legacy JSON API: the path names the method, as m= does for the form API.
                req.form.put("m", trimmed.substring(1));
                body = json(handlers.legacy(req));
            } else {
                int i = trimmed.indexOf("/api/v1/");
                if (i < 0 || !handlers.has(trimmed.substring(i + 8))) {
                    status = 404;
                    body = envelope("404", "Unknown path " + path, null);
                } else {
                    req.path = trimmed.substring(i + 8);
                    body = v1(req);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = envelope("5000", "Server error: " + e, null);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String v1(Req req) {
        synchronized (handlers) {
            req.user = handlers.store.userForToken(req.token);
            try {
                if (req.user == null && !handlers.isOpen(req.path)) {
                    throw new Fail("4001", "Your session has expired, please log in again");
                }
                Object data = handlers.call(req);
                return envelope("1000", "Success", data);
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), f.data);
            }
        }
    }

    // The legacy info pages answer their HTML as it is.
    private static String json(Object out) {
        return out instanceof String ? (String) out : GSON.toJson(out);
    }

    static String envelope(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", code);
        m.put("message", message);
        if (!"1000".equals(code)) {
            Map<String, Object> errors = new LinkedHashMap<>();
            Map<String, List<String>> mapping = new LinkedHashMap<>();
            mapping.put("general", List.of(message));
            errors.put("errorMapping", mapping);
            m.put("errors", errors);
        }
        m.put("data", data);
        return GSON.toJson(m);
    }

    // Reads the token and the body: JSON, form-urlencoded (legacy) or multipart (text parts only).
    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) req.token = auth.substring(7).trim();
        if (req.token == null) req.token = ex.getRequestHeaders().getFirst("auth-token");
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            parseMultipart(new String(raw, StandardCharsets.ISO_8859_1), boundary, req);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                req.form.put(k, v);
            }
        } else if (raw.length > 0) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) req.body = e.getAsJsonObject();
        }
        if (req.form.containsKey("token") && req.token == null) req.token = req.form.get("token");
        for (Map.Entry<String, String> f : req.form.entrySet()) req.body.addProperty(f.getKey(), f.getValue());
        return req;
    }

    private static void parseMultipart(String body, String boundary, Req req) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                req.files.add(name.group(1));
            } else {
                req.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
