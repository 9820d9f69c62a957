// Stand-in for the shop's HTTP server (the real one can't be had): a small in-memory server on
// 127.0.0.1 with real logic over its own data files (stubs/com/fenvovik/server/*.json). Each area's
// endpoints live in a Module; reset() reloads every module's data.
package com.fenvovik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {
    /** The system property that points the app at a server: the base URL, ending with "/". */
    public static final String BASE_PROPERTY = "ysx.api.base";

    public interface Handler {
        /** Returns the reply: a JSONObject, JSONArray, String, byte[] or Response. */
        Object handle(Request request) throws Exception;
    }

    public interface Module {
        void install(ShopServer server);
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Module> modules = new ArrayList<>();
    /** Shared between modules: the accounts, each a JSONObject with at least uid and token. */
    public final List<JSONObject> users = new ArrayList<>();
    /** Shared too: the accounts' favourite goods, each with fav_id, uid and goods_id. */
    public final List<JSONObject> favorites = new ArrayList<>();

    public ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        modules.add(new AccountModule());
        modules.add(new ShellModule());
        modules.add(new GoodsModule());
        modules.add(new PromoModule());
        modules.add(new DetailModule());
        CartModule cart = new CartModule();
        modules.add(cart);
        OrderModule orders = new OrderModule(cart);
        modules.add(orders);
        modules.add(new AfterSaleModule(orders, cart));
        modules.add(new TaobaoerModule());
        reset();
    }

    /** Starts a server on a free port and points the app at it. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer(0);
        server.http.start();
        System.setProperty(BASE_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every change and reloads the data files. */
    public synchronized void reset() {
        routes.clear();
        users.clear();
        favorites.clear();
        on("/__reset", r -> {
            reset();
            return new JSONObject().put("code", 200);
        });
        for (Module m : modules) m.install(this);
    }

    /** Routes a path, such as "/api/user/login". */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Routes mobile/index.php by its act and op parameters. */
    public void onAct(String act, String op, Handler handler) {
        routes.put("/mobile/index.php?" + act + "&" + op, handler);
    }

    /** The account that a token names, or null. */
    public synchronized JSONObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JSONObject u : users) if (token.equals(u.optString("token"))) return u;
        return null;
    }

    /** Reads a data file shipped beside this class. */
    public static JSONObject loadData(String name) {
        try (InputStream in = ShopServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing server data " + name);
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad server data " + name, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            String key = request.path;
            if (key.endsWith("/mobile/index.php") || key.equals("/mobile/index.php")) {
                key = "/mobile/index.php?" + request.param("act") + "&" + request.param("op");
            }
            Handler handler;
            synchronized (this) {
                handler = routes.get(key);
            }
            if (handler == null) {
                response = Response.json(404, new JSONObject().put("code", 404).put("error", "no route " + key).toString());
            } else {
                Object result;
                synchronized (this) {
                    result = handler.handle(request);
                }
                response = Response.of(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.json(500, "{\"code\":500,\"error\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
        }
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** One uploaded file of a multipart request. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        /** Query and form fields together; form fields win. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<Part>> files = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(type);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The body as a JSON object (for JSON posts). */
        public JSONObject json() throws JSONException {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }

        private void parseForm(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        }

        private void parseMultipart(String type) {
            int at = type.indexOf("boundary=");
            if (at < 0) return;
            String boundary = type.substring(at + 9).replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) break;
                String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = headerValue(partHeaders, "name");
                String fileName = headerValue(partHeaders, "filename");
                String contentType = null;
                for (String line : partHeaders.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) contentType = line.substring(13).trim();
                }
                if (fileName != null) {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(name, fileName, contentType, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String headerValue(String headers, String key) {
            String marker = key + "=\"";
            int i = headers.indexOf("; " + marker);
            if (i < 0) return null;
            i += marker.length() + 2;
            int end = headers.indexOf('"', i);
            return end < 0 ? null : headers.substring(i, end);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Response of(Object result) {
            if (result instanceof Response) return (Response) result;
            if (result instanceof byte[]) return new Response(200, "application/octet-stream", (byte[]) result);
            if (result instanceof JSONObject || result instanceof JSONArray) return json(200, result.toString());
            return new Response(200, "text/plain; charset=utf-8", String.valueOf(result).getBytes(StandardCharsets.UTF_8));
        }
    }
}
