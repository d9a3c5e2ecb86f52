package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement server (stubs/server): the answer to one request. A HEAD request gets
 * the same status and headers (Content-Length included) without the body.
 */
public final class Reply {
    final int status;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.body = body;
        headers.put("Content-Type", type);
    }

    public static Reply of(int status, String type, byte[] body) {
        return new Reply(status, type, body);
    }

    public static Reply bytes(byte[] body, String type) {
        return new Reply(200, type, body);
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply xml(String xml) {
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The object (a JsonElement, map, list or bean) as JSON. */
    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8",
                Data.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** callback(json); as the app's jsonp readers expect; plain JSON when callback is empty. */
    public static Reply jsonp(String callback, Object value) {
        String json = Data.GSON.toJson(value);
        String text = callback == null || callback.isEmpty() ? json : callback + "(" + json + ");";
        return new Reply(200, "application/javascript; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound(String why) {
        return new Reply(404, "text/plain; charset=utf-8", why.getBytes(StandardCharsets.UTF_8));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Reply lastModified(long millis) {
        return header("Last-Modified", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                .format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC)));
    }
}
