// Stand-in for the app's backend server (test support only, not part of the app): the in-memory data.
package medqbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables of JSON rows, loaded from seed.json (next to this class on the class path) and changed by
 * the routes. Every row has a text "id". Handlers run one at a time (the core serializes them), so
 * nothing here needs its own locking.
 */
public final class Store {
    /** Dates as the app writes them: day-month-year without zero padding, e.g. "5-3-2025". */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, JsonArray> tables = new LinkedHashMap<>();

    /**
     * Loads seed.json from the class path. Its image URLs, on the real server's address
     * {@link MedqBackend#SEED_ASSETS}, are moved to assetBase, where this stand-in serves them.
     */
    static Store load(String assetBase) {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("medqbackend/seed.json is not on the class path");
        }
        Store store = new Store();
        try (InputStream seed = in) {
            String text = new String(seed.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll(Pattern.quote(MedqBackend.SEED_ASSETS) + "([^\"]+\\.(png|jpg))\"", assetBase + "$1\"");
            JsonObject root = new JsonParser().parse(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) { // keys like "_about" hold notes, not tables
                    JsonArray rows = e.getValue().getAsJsonArray();
                    for (JsonElement row : rows) {
                        resolveDates(row.getAsJsonObject());
                    }
                    store.tables.put(e.getKey(), rows);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return store;
    }

    /** Seed values "today", "today+3", "today-2" become dates relative to the day the server starts. */
    private static void resolveDates(JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = RELATIVE_DATE.matcher(v.getAsString());
                if (m.matches()) {
                    int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                    e.setValue(Json.el(LocalDate.now().plusDays(days).format(DATE)));
                }
            } else if (v.isJsonObject()) {
                resolveDates(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        resolveDates(x.getAsJsonObject());
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- tables and rows

    /** The table (created empty on first use). Rows are the stored objects: copy before changing an answer. */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** All rows of a table. */
    public List<JsonObject> rows(String table) {
        return filter(table, r -> true);
    }

    /** Rows that pass the test, in table order. */
    public List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Rows whose field equals value as text. */
    public List<JsonObject> where(String table, String field, String value) {
        return filter(table, r -> Json.s(r, field).equals(value));
    }

    /** The first row whose field equals value as text, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The row with this id, or null. */
    public JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    /** One more than the largest numeric id in the table. */
    public String nextId(String table) {
        long max = 0;
        for (JsonObject r : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(Json.s(r, "id")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not count
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds the row, giving it an "id" (when it has none) and a "created_at" stamp; returns it. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        if (!row.has("created_at")) {
            row.addProperty("created_at", now());
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows that pass the test; returns how many went. */
    public int remove(String table, Predicate<JsonObject> test) {
        JsonArray a = table(table);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (test.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- users, tokens, OTPs

    /** The user owning this auth token, or null. */
    public JsonObject userByToken(String token) {
        if (token == null || token.trim().isEmpty()) {
            return null;
        }
        return find("users", "auth_token", token.trim());
    }

    /** The user with this phone (compared on the last 10 digits, so "91"+number and the bare number match), or null. */
    public JsonObject userByPhone(String phone) {
        String key = phoneKey(phone);
        if (key.isEmpty()) {
            return null;
        }
        List<JsonObject> l = filter("users", u -> phoneKey(Json.s(u, "phone")).equals(key));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The last 10 digits of a phone number ("" when it has fewer than 10 digits). */
    public static String phoneKey(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() < 10 ? "" : digits.substring(digits.length() - 10);
    }

    /** A new random auth token (32 hex digits). */
    public static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A new 4-digit OTP (the app's SMS reader takes the first 4 digits). */
    public static String newOtp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    // ---------------------------------------------------------------- distance

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A coordinate sent by the app, or null when blank or not a number. */
    public static Double coord(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Copies of the rows, nearest first, each with "distance" (km, one decimal) from (lat, lng), read
     * from each row's "latitude"/"longitude"; rows without coordinates go last. When lat or lng is
     * blank or not a number, plain copies in the given order.
     */
    public static List<JsonObject> byDistance(List<JsonObject> rows, String lat, String lng) {
        Double la = coord(lat);
        Double ln = coord(lng);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject c = Json.copy(r);
            Double rla = coord(Json.s(r, "latitude"));
            Double rln = coord(Json.s(r, "longitude"));
            if (la != null && ln != null && rla != null && rln != null) {
                c.addProperty("distance", String.format(Locale.ROOT, "%.1f", km(la, ln, rla, rln)));
            }
            out.add(c);
        }
        if (la != null && ln != null) {
            out.sort(Comparator.comparingDouble(c -> {
                Double d = coord(Json.s(c, "distance"));
                return d == null ? Double.MAX_VALUE : d;
            }));
        }
        return out;
    }

    // ---------------------------------------------------------------- ratings

    /**
     * A copy of the row with "rating" (the row's seed rating counted as "rating_count" votes,
     * default 10, averaged with the users' ratings in table "ratings" for this kind and id, one
     * decimal) and the given user's own "user_rating"/"user_comment" ("" when none or no user).
     * kind is "doctor", "hospital", "lab", "pharmacy" or "nurse".
     */
    public JsonObject rated(JsonObject row, String kind, JsonObject user) {
        JsonObject c = Json.copy(row);
        String id = Json.s(row, "id");
        Double base = coord(Json.s(row, "rating"));
        double sum = 0;
        int n = 0;
        if (base != null) {
            Double cnt = coord(Json.s(row, "rating_count"));
            n = cnt == null ? 10 : cnt.intValue();
            sum = base * n;
        }
        String userRating = "";
        String userComment = "";
        for (JsonObject r : filter("ratings", r -> Json.s(r, "kind").equals(kind) && Json.s(r, "item_id").equals(id))) {
            Double v = coord(Json.s(r, "user_rating"));
            if (v != null) {
                sum += v;
                n++;
            }
            if (user != null && Json.s(r, "user_id").equals(Json.s(user, "id"))) {
                userRating = Json.s(r, "user_rating");
                userComment = Json.s(r, "user_comment");
            }
        }
        c.addProperty("rating", n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n));
        c.addProperty("user_rating", userRating);
        c.addProperty("user_comment", userComment);
        c.remove("rating_count");
        return c;
    }

    // ---------------------------------------------------------------- dates

    /** Today plus some days, as "d-M-yyyy". */
    public static String today(int plusDays) {
        return LocalDate.now().plusDays(plusDays).format(DATE);
    }

    /** A "d-M-yyyy" date, or null when the text is not one. */
    public static LocalDate parseDate(String text) {
        try {
            return LocalDate.parse(text.trim(), DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
