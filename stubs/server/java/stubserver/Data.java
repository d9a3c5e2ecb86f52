package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the replacement server (stubs/server): reading its data files (stubs/server/data, on the
 * test class path under stubserver/) and the small formats its answers need: JSON (Gson), XML
 * escaping, zip, MD5, and plain one-colour PNG / GIF placeholders.
 */
public final class Data {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long ZIP_TIME = 1496275200000L;

    private Data() {
    }

    /** A data file by its path under stubs/server/data, e.g. "config/config.json". */
    public static byte[] bytes(String path) {
        try (InputStream in = Data.class.getClassLoader().getResourceAsStream("stubserver/" + path)) {
            if (in == null) {
                throw new IllegalArgumentException("no data file stubserver/" + path);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean exists(String path) {
        return Data.class.getClassLoader().getResource("stubserver/" + path) != null;
    }

    public static String text(String path) {
        return new String(bytes(path), StandardCharsets.UTF_8);
    }

    public static JsonObject json(String path) {
        return GSON.fromJson(text(path), JsonObject.class);
    }

    public static <T> T json(String path, Class<T> type) {
        return GSON.fromJson(text(path), type);
    }

    /** For XML attribute values and text. */
    public static String xml(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip holding the entries in the map's order, with a fixed time so the same entries give the same bytes (and MD5). */
    public static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(ZIP_TIME);
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A w x h image of one colour (0xRRGGBB) as "png" or "gif". */
    public static byte[] image(int w, int h, int rgb, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
