// The stand-in for the app's back end: its maker's server (and the web APIs the app calls) can't
// be had here, so this small server answers every endpoint the app calls, on 127.0.0.1 only, with
// real logic over the seed file and in-memory state. Plain HTTP on port 80 and HTTPS on 443
// (system properties standin.http.port / standin.https.port change them; standin.keystore names
// the JKS keystore, password changeit; standin.seed the seed file). Requests come directly or
// through an HTTP proxy setting (absolute URIs); the host is ignored.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Once per JVM, start reads the seed into one shared State, lets each endpoint group register its
 * handlers over it, and serves both loopback servers from one pool of daemon threads. Each request
 * to serve is answered in one of three ways: a path ending in .png, .jpg or .jpeg gets the
 * uploaded bytes or a generated orange PNG; any other path goes to the handler found first by path
 * and then by type; and if neither matches, the reply is a 404. Handlers and upload lookups run
 * while holding the State's lock, so one request at a time changes it. Replies are ASCII-only
 * JSON, and any exception becomes a 500.
 */
public final class StandInServer {
    private static final String STARTED = "standin.started";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static State state;
    private static final Routes routes = new Routes();
    private static byte[] placeholderPng;

    private StandInServer() {
    }

    /**
     * Starts the servers once per JVM. The mark is a system property, so a second copy of this
     * class (another class loader, e.g. another Robolectric sandbox) does not start them again.
     */
    public static synchronized void start() {
        if (System.getProperties().putIfAbsent(STARTED, "yes") != null) return;
        HttpServer http = null;
        HttpsServer https = null;
        try {
            state = new State(Path.of(System.getProperty("standin.seed", "stubs/seed.json")));
            AccountApi.register(routes, state);
            MapsApi.register(routes, state);
            BookingApi.register(routes, state);
            TripApi.register(routes, state);
            MenuApi.register(routes, state);
            OffersApi.register(routes, state);
            OldOffersApi.register(routes, state);
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            int httpPort = Integer.getInteger("standin.http.port", 80);
            int httpsPort = Integer.getInteger("standin.https.port", 443);
            Path keystore = Path.of(System.getProperty("standin.keystore", "target/stubs.jks"));
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
            if (keystore.toFile().isFile()) {
                https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            } else {
                System.err.println("standin: no keystore " + keystore + ", so no https (see stubs/make-cert.sh)");
            }
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer server : new HttpServer[] {http, https}) {
                if (server == null) continue;
                server.createContext("/", StandInServer::serve);
                server.setExecutor(pool);
                server.start();
                System.out.println("standin: listening on " + server.getAddress()
                        + (server == https ? " (https)" : " (http)"));
            }
        } catch (Exception e) {
            if (http != null) http.stop(0);
            if (https != null) https.stop(0);
            System.getProperties().remove(STARTED);
            throw new IllegalStateException("standin: could not start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            String lower = path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                byte[] image;
                synchronized (state) {
                    image = state.uploads.get(path);
                }
                send(ex, 200, "image/png", image != null ? image : placeholderPng());
                return;
            }
            Req req = new Req(method, path, uri.getRawQuery(), body);
            Routes.Handler handler = routes.find(req);
            if (handler == null) {
                System.err.println("standin: no handler for " + method + " " + uri);
                send(ex, 404, "application/json", json(Routes.obj("status", 0, "message",
                        "The stand-in has no endpoint " + path + (req.type.isEmpty() ? "" : " type=" + req.type))));
                return;
            }
            JsonElement reply;
            synchronized (state) {
                reply = handler.handle(req);
            }
            send(ex, 200, "application/json; charset=utf-8", json(reply));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", json(Routes.obj("status", 0, "message", "Stand-in error: " + e)));
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** JSON text in ASCII only (others as \\uXXXX), as some callers decode bytes as ISO-8859-1. */
    private static byte[] json(JsonElement e) {
        StringBuilder out = new StringBuilder();
        for (char c : GSON.toJson(e).toCharArray())
            out.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) ex.getResponseBody().write(bytes);
    }

    /** One small solid PNG, made once. */
    private static synchronized byte[] placeholderPng() throws Exception {
        if (placeholderPng == null) {
            System.setProperty("java.awt.headless", "true");
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int orange = new Color(0xF5, 0xA6, 0x23).getRGB();
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++) image.setRGB(x, y, orange);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }
}
