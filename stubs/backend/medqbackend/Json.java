// Stand-in for the app's backend server (test support only, not part of the app): JSON answer helpers.
package medqbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

/**
 * Builders for the answers the app reads: {"status":"1","message":..,"data":{..}} on success,
 * {"status":"0","message":..} otherwise. Every value the app reads with getString is sent as text.
 */
public final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** {"status":"1","message":message,"data":{k1:v1,k2:v2,..}}; with no pairs, data is {}. */
    public static JsonObject ok(String message, Object... dataPairs) {
        JsonObject o = status("1", message);
        o.add("data", obj(dataPairs));
        return o;
    }

    /** {"status":"0","message":message}. */
    public static JsonObject fail(String message) {
        return status("0", message);
    }

    /** {"status":status,"message":message}; e.g. status("success", ..) for the callers that compare with "success". */
    public static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** An object from key/value pairs; values go through {@link #el(Object)}. */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add(String.valueOf(pairs[i]), el(pairs[i + 1]));
        }
        return o;
    }

    /** Strings, numbers (as text), booleans, Json elements, collections and maps to a JsonElement. */
    public static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object e : (Collection<?>) v) {
                a.add(el(e));
            }
            return a;
        } else if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.add(String.valueOf(e.getKey()), el(e.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** The field as text: "" when absent or null; nested objects/arrays as their JSON text. */
    public static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A deep copy, so an answer can be changed without touching the stored row. */
    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    /** Thrown by a handler (or a Req helper) to stop and send this answer instead. */
    public static final class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonElement answer;
        final int httpCode;

        public Halt(JsonElement answer) {
            this(200, answer);
        }

        public Halt(int httpCode, JsonElement answer) {
            super(answer.toString(), null, false, false);
            this.httpCode = httpCode;
            this.answer = answer;
        }
    }
}
