package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement server (stubs/server): one request as the app sent it, kept after the
 * answer (StubServer.requests()) so a test can see what arrived. The host is the one the app asked
 * for: taken from the absolute URI a proxied http request carries, else from the Host header (https
 * through the CONNECT tunnel, or a direct call).
 */
public final class Request {
    private final String method;
    private final String scheme;
    private final String host;
    private final String path;
    private final String query;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params;
    private final byte[] body;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        scheme = ex instanceof HttpsExchange ? "https" : "http";
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
        }
        URI uri = ex.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "");
        if (h.indexOf(':') > 0 && !h.startsWith("[")) {
            h = h.substring(0, h.indexOf(':'));
        }
        host = h.toLowerCase(Locale.ROOT);
        path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        body = ex.getRequestBody().readAllBytes();
        params = parseQuery(query);
        if (header("content-type").startsWith("application/x-www-form-urlencoded")) {
            parseQuery(bodyText()).forEach(params::putIfAbsent);
        }
    }

    /** Parses "a=1&b=x%20y" into a map (first value of a name wins); a bad escape is kept as sent. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public String method() {
        return method;
    }

    public String scheme() {
        return scheme;
    }

    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** The raw query string ("" if none). */
    public String query() {
        return query;
    }

    /** Query parameters, and the fields of a form-encoded body. */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String orElse) {
        return params.getOrDefault(name, orElse);
    }

    public long longParam(String name, long orElse) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    /** A request header by name (any case), "" if absent. */
    public String header(String name) {
        return headers.getOrDefault(name.toLowerCase(Locale.ROOT), "");
    }

    /** A cookie the app sent, or null. */
    public String cookie(String name) {
        for (String c : header("cookie").split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                return c.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public byte[] body() {
        return body.clone();
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + (query.isEmpty() ? "" : "?" + query);
    }
}
