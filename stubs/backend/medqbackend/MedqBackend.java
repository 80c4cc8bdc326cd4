// Stand-in for the app's backend server (test support only, not part of the app): the HTTP core.
package medqbackend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLongArray;

import javax.imageio.ImageIO;

/**
 * A small working replacement for the app's backend: every route of Network/Api.java under
 * http://127.0.0.1:&lt;port&gt;/medq/api/app/&lt;route&gt;, answering JSON from the data in {@link Store}.
 *
 * <p>Routes live in route files (classes implementing {@link Routes}); each registers its handlers
 * with {@link #get} / {@link #post}.
 */
public final class MedqBackend {
    /** Path prefix of every route; the base URL ends with it. */
    public static final String PREFIX = "/medq/api/app/";
    /** Where seed.json's images are on the real server. */
    static final String SEED_ASSETS = "https://backend.example/medq/assets/";
    /** Path prefix of the images that this stand-in serves in their place: ASSETS + kind + "/" + name. */
    static final String ASSETS = "/medq/assets/";
    /** The placeholder's colour (RGB) for each kind of image. */
    private static final Map<String, Integer> ASSET_COLOURS = Map.ofEntries(
            Map.entry("hospitals", 0x00897B), Map.entry("doctors", 0x1E88E5), Map.entry("nurses", 0xD81B60),
            Map.entry("labs", 0x8E24AA), Map.entry("pharmacies", 0x43A047), Map.entry("offers", 0xFB8C00),
            Map.entry("systems", 0x6D4C41), Map.entry("specializations", 0x3949AB),
            Map.entry("facilities", 0x00ACC1), Map.entry("emergency", 0xE53935), Map.entry("awards", 0xFFB300));
    /** System property holding the base URL of the server running in this JVM. */
    public static final String BASE_URL_PROPERTY = "medq.base_url";

    /** A route file: registers its handlers with the core. */
    public interface Routes {
        void register(MedqBackend backend);
    }

    /** One route: returns the JSON answer (sent with HTTP 200), or throws {@link Json.Halt}. */
    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    /*
     * Robolectric may load this class in several class loaders; the "already started" check is the
     * system property, and the lock is an interned string literal, which is one object JVM-wide.
     */
    private static final Object START_LOCK = "medqbackend.MedqBackend.start";
    /** Requests being answered ([0]) and when the last answer ended ([1], System.nanoTime), shared JVM-wide as START_LOCK is. */
    private static final AtomicLongArray TRAFFIC =
            (AtomicLongArray) System.getProperties().computeIfAbsent("medqbackend.traffic", k -> new AtomicLongArray(2));

    public final Store store;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final Map<String, String> methods = new LinkedHashMap<>();
    private boolean log;

    private MedqBackend(Store store) {
        this.store = store;
        for (Routes routes : new Routes[]{new UserRoutes(), new HospitalRoutes(), new DoctorRoutes(),
                new LabPharmacyRoutes(), new CareRoutes()}) {
            routes.register(this);
        }
    }

    /** Registers a GET route (query-string parameters). */
    public void get(String route, Handler handler) {
        add("GET", route, handler);
    }

    /** Registers a POST route (url-encoded or multipart body). */
    public void post(String route, Handler handler) {
        add("POST", route, handler);
    }

    private void add(String method, String route, Handler handler) {
        if (handlers.containsKey(route)) {
            throw new IllegalStateException("route registered twice: " + route);
        }
        handlers.put(route, handler);
        methods.put(route, method);
    }

    // ---------------------------------------------------------------- start

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1, sets the system property
     * medq.base_url to "http://127.0.0.1:&lt;port&gt;/medq/api/app/" and returns it. When the
     * property is already set (started before, maybe from another class loader), returns it as is.
     * The server's threads are daemons.
     */
    public static synchronized String start() {
        synchronized (START_LOCK) {
            String existing = System.getProperty(BASE_URL_PROPERTY);
            if (existing != null && !existing.isEmpty()) {
                return existing;
            }
            String[] result = new String[1];
            Throwable[] error = new Throwable[1];
            // The JDK server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(() -> {
                try {
                    result[0] = launch(0, true, Boolean.getBoolean("medq.log"));
                } catch (Throwable e) {
                    error[0] = e;
                }
            }, "medq-backend-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            if (error[0] != null) {
                throw new IllegalStateException("cannot start the backend stand-in", error[0]);
            }
            return result[0];
        }
    }

    /** Whether no request has been in hand for the given time. */
    public static boolean quietFor(Duration time) {
        return TRAFFIC.get(0) == 0 && System.nanoTime() - TRAFFIC.get(1) >= time.toNanos();
    }

    /** Runs the server in the foreground on the port given (default 8080), logging each request. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String base;
        synchronized (START_LOCK) {
            base = launch(port, false, true);
        }
        System.out.println(base);
    }

    private static String launch(int port, boolean daemon, boolean log) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            String address = "http://127.0.0.1:" + server.getAddress().getPort();
            MedqBackend backend = new MedqBackend(Store.load(address + ASSETS));
            backend.log = log;
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "medq-backend");
                t.setDaemon(daemon);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", ex -> {
                TRAFFIC.incrementAndGet(0);
                try {
                    backend.serve(ex);
                } finally {
                    TRAFFIC.set(1, System.nanoTime());
                    TRAFFIC.decrementAndGet(0);
                }
            });
            server.start();
            String base = address + PREFIX;
            System.setProperty(BASE_URL_PROPERTY, base);
            if (log) {
                System.out.println("medq backend stand-in, " + backend.handlers.size() + " routes");
            }
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith(ASSETS)) {
            serveImage(ex);
            return;
        }
        int code = 200;
        JsonElement answer;
        String route = "";
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            route = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
            Handler h = route == null ? null : handlers.get(route);
            if (h == null) {
                throw new Json.Halt(404, Json.fail("Unknown route: " + path));
            }
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (!method.equals(methods.get(route))) {
                throw new Json.Halt(405, Json.fail(route + " takes " + methods.get(route) + ", not " + method));
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<Req.Upload> uploads = new ArrayList<>();
            Req.parseUrlEncoded(uri.getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/form-data")) {
                Req.parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), params, uploads);
            } else if (body.length > 0) {
                Req.parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(method, route, params, uploads, store);
            synchronized (store) { // one handler at a time: the tables are plain lists
                answer = h.handle(req);
            }
            if (log) {
                System.out.println(method + " " + route + " " + params + (uploads.isEmpty() ? "" : " +" + uploads.size() + " file(s)"));
            }
        } catch (Json.Halt halt) {
            code = halt.httpCode;
            answer = halt.answer;
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + answer);
            }
        } catch (Exception e) {
            code = 500;
            answer = Json.fail("Server error: " + e);
            System.err.println("medq backend: " + route + " failed");
            e.printStackTrace();
        }
        byte[] out = Json.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An image of seed.json: a plain placeholder, filled with the colour of its kind (the folder under ASSETS). */
    private static void serveImage(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(ASSETS.length()).split("/");
        Integer colour = path.length == 2 && path[1].matches(".+\\.(png|jpg)") ? ASSET_COLOURS.get(path[0]) : null;
        byte[] out = new byte[0];
        if (colour != null) {
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(colour));
            g.fillRect(0, 0, 200, 200);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            out = png.toByteArray();
            ex.getResponseHeaders().set("Content-Type", "image/png");
        }
        ex.sendResponseHeaders(colour == null ? 404 : 200, colour == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
