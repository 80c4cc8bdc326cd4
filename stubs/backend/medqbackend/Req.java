// Stand-in for the app's backend server (test support only, not part of the app): one parsed request.
package medqbackend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request as the handlers see it: the route, every parameter (query string, url-encoded form
 * body and multipart text parts, merged; the first value of a name wins) and the uploaded files
 * of a multipart body (kept in a temp directory).
 */
public final class Req {
    public final String method;
    public final String route;
    public final Map<String, String> params;
    public final List<Upload> uploads;
    public final Store store;

    Req(String method, String route, Map<String, String> params, List<Upload> uploads, Store store) {
        this.method = method;
        this.route = route;
        this.params = Collections.unmodifiableMap(params);
        this.uploads = Collections.unmodifiableList(uploads);
        this.store = store;
    }

    /** The parameter, trimmed; "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** True when the parameter came and is not blank. */
    public boolean has(String name) {
        return !p(name).isEmpty();
    }

    /** Stops with {"status":"0","message":"<name> is required"} when a parameter is missing or blank. */
    public void require(String... names) {
        for (String n : names) {
            if (!has(n)) {
                throw new Json.Halt(Json.fail(n + " is required"));
            }
        }
    }

    /** The user owning auth_token, or null (no token, or an unknown one). */
    public JsonObject user() {
        return store.userByToken(p("auth_token"));
    }

    /** The user owning auth_token; stops with status "0" and a message when the token is unknown. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) {
            throw new Json.Halt(Json.fail(has("auth_token")
                    ? "Invalid auth token. Please log in again."
                    : "auth_token is required. Please log in."));
        }
        return u;
    }

    /** One uploaded file (a multipart part with a filename). */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final long size;
        public final Path path;

        Upload(String field, String filename, String contentType, long size, Path path) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.size = size;
            this.path = path;
        }

        /** {"field","file_name","content_type","size","path"} to keep in a stored record. */
        public JsonObject describe() {
            return Json.obj("field", field, "file_name", filename, "content_type", contentType,
                    "size", size, "path", path.toString());
        }
    }

    // ---------------------------------------------------------------- parsing

    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern PARAM = Pattern.compile("(\\w+)\\*?=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]+))");
    private static Path uploadDir;

    /** Splits a multipart/form-data body: text parts into params, parts with a filename into uploads. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, List<Upload> uploads)
            throws IOException {
        String boundary = headerParams(contentType).get("boundary");
        if (boundary == null) {
            throw new Json.Halt(400, Json.fail("multipart body without boundary"));
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end, params, uploads);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Map<String, String> params, List<Upload> uploads)
            throws IOException {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart = headerEnd + 4;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            dataStart = headerEnd + 2;
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String disposition = "";
        String partType = "text/plain";
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            if (name.equals("content-disposition")) {
                disposition = line.substring(colon + 1);
            } else if (name.equals("content-type")) {
                partType = line.substring(colon + 1).trim();
            }
        }
        Map<String, String> dp = headerParams(disposition);
        String field = dp.getOrDefault("name", "");
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (dp.containsKey("filename")) {
            synchronized (Req.class) {
                if (uploadDir == null) {
                    uploadDir = Files.createTempDirectory("medq-uploads");
                    uploadDir.toFile().deleteOnExit();
                }
            }
            String safe = dp.get("filename").replaceAll("[^A-Za-z0-9._-]", "_");
            Path file = Files.createTempFile(uploadDir, "up-", "-" + (safe.isEmpty() ? "file" : safe));
            Files.write(file, data);
            file.toFile().deleteOnExit();
            uploads.add(new Upload(field, dp.get("filename"), partType, data.length, file));
        } else {
            String value = new String(data, StandardCharsets.UTF_8);
            // A part sent through a JSON converter arrives as a quoted JSON string.
            if (partType.toLowerCase(Locale.ROOT).startsWith("application/json")
                    && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                try {
                    value = Json.GSON.fromJson(value, String.class);
                } catch (RuntimeException ignored) {
                    // keep the raw text
                }
            }
            params.putIfAbsent(field, value);
        }
    }

    /** The ;-separated name=value parameters of a header value (boundary, name, filename). */
    private static Map<String, String> headerParams(String header) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = PARAM.matcher(header == null ? "" : header);
        while (m.find()) {
            String v = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3);
            out.putIfAbsent(m.group(1).toLowerCase(Locale.ROOT), v);
        }
        return out;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') {
            i++;
        }
        if (i < b.length && b[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
