package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement server (stubs/server): a small working stand-in for the app's backend, which
 * can't be had. A plain Java program on the JDK's HttpServer; each area's Handler class (see Area)
 * answers its endpoints from its own state and the request.
 *
 * The app reaches it by settings only, its URLs unchanged: routeJvm() makes this server the JVM's
 * HTTP and HTTPS proxy. One loopback port takes both: a proxied http request (absolute URI) goes to
 * the plain HttpServer, and a CONNECT (https) is tunnelled to the server's own TLS endpoint, whose
 * certificate (made at build time by build/stubserver.sh) names the app's hosts and is trusted
 * through javax.net.ssl.trustStore. Hosts the app resolves itself map to 127.0.0.1 through the
 * hosts file that the same build step writes (jdk.net.hosts.file, set in surefire's argLine).
 */
public final class StubServer {
    /** The backend's areas, one Handler class each. A new area's constructor goes here. */
    static final List<Supplier<Area>> AREAS = List.of(
            ConfigHandler::new,
            SettingsHandler::new,
            // search and item before main: main's category feeds take /data/coss/keyword/project/*,
            // of which the search's hot words (mpj235) are one
            SearchHandler::new,
            ItemHandler::new,
            MainHandler::new,
            // circle before collocation and login: its pictures under /dapei/jfs/circle/ come before
            // the collocation area's /dapei/*, and its getdaren (the profile with the circle's
            // counts) before the login area's
            CircleHandler::new,
            CollocationHandler::new,
            TradeHandler::new,
            LoginHandler::new);

    private static final char[] PASSWORD = "stubserver".toCharArray();

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Routes routes = new Routes();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Request> unhandled = Collections.synchronizedList(new ArrayList<>());
    private final byte[] keyStore = Data.bytes("server.p12");
    private final ServerSocket front;
    private final HttpServer http;
    private final HttpsServer https;

    private StubServer(int port) throws IOException, GeneralSecurityException {
        for (Supplier<Area> make : AREAS) {
            Area area = make.get();
            area.register(routes);
            areas.put(area.getClass(), area);
        }
        for (Area area : areas.values()) {
            area.start(this);
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, 0), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(keyStore), PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        Provider first = Security.getProviders()[0];
        // Robolectric puts Conscrypt first (now or later, as a test starts); its EC parameters reject
        // the binary curves that the JDK's TLS lists when it first starts, so the JDK's TLS is
        // started here, without it.
        boolean conscrypt = first.getName().equals("Conscrypt");
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            SSLContext warm = SSLContext.getInstance("TLS", "SunJSSE");
            warm.init(null, null, null);
            warm.createSSLEngine();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        tls.createSSLEngine(); // starts the JDK's TLS now, before Robolectric may put Conscrypt first
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
        front = new ServerSocket(port, 50, lo);
        pool.execute(this::acceptLoop);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        try {
            return new StubServer(port);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /**
     * Routes this JVM's HTTP and HTTPS (OkHttp and HttpURLConnection both use the default
     * ProxySelector) to this server, and trusts its certificate. Call it before the first https
     * request: the JVM reads the trust store when a TLS context is first made.
     */
    public void routeJvm() throws IOException {
        Path trust = Files.createTempFile("stubserver", ".p12");
        trust.toFile().deleteOnExit();
        Files.write(trust, keyStore);
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** An area's handler, for its state, e.g. server.area(ConfigHandler.class). */
    public <T extends Area> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** Every request that arrived, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests no route answered (they got a 404). */
    public List<Request> unhandled() {
        synchronized (unhandled) {
            return new ArrayList<>(unhandled);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            requests.add(req);
            reply = routes.dispatch(req);
            if (reply == null) {
                unhandled.add(req);
                System.err.println("stubserver: no route for " + req);
                reply = Reply.notFound("no route for " + req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.of(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        // putAll, not set: the JDK 17 HttpServer writes the names as the handler spells them only
        // through Headers.putAll (set/add/put turn Content-Range into Content-range), and the app
        // looks some up case-sensitively (NetworkUtil.resumeDownloadFile). JDK 18 (JDK-8268960)
        // normalises putAll as well.
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().putAll(Map.of(k, List.of(v))));
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        }
        ex.close();
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or the pool is shut down
            }
        }
    }

    /** The proxy port: a CONNECT is tunnelled to the TLS endpoint, anything else goes to the plain one. */
    private void relay(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            String first = readLine(in);
            boolean connect = first.startsWith("CONNECT ");
            if (connect) {
                while (!readLine(in).isBlank()) {
                    // the CONNECT request's headers
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            int to = (connect ? https : http).getAddress().getPort();
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), to)) {
                if (!connect) {
                    server.getOutputStream().write(first.getBytes(StandardCharsets.ISO_8859_1));
                }
                pool.execute(() -> pipe(in, server));
                pipe(server.getInputStream(), client);
            }
        } catch (IOException | RuntimeException ignored) {
            // the client or the server side closed
        }
    }

    /** One line with its line end, "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            line.write(c);
            if (c == '\n') {
                break;
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }

    /** Starts the server on the given port (default 0 = free) and prints it, for the README's start command. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening on 127.0.0.1:" + server.port()
                + " (use it as the HTTP and HTTPS proxy)");
        Thread.currentThread().join();
    }
}
