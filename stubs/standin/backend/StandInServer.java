// Stand-in for the app's backend at https://api.service.example and https://api.upload.example (HTTPS
// on 127.0.0.1:443) and for Qiniu's form upload on the SDK's upload hosts (HTTP on 127.0.0.1:80). The
// JVM reaches it through a hosts file (-Djdk.net.hosts.file) mapping those names to 127.0.0.1; its key
// is the PKCS12 keystore for the two HTTPS names that is also the JVM's trust store. Tests start it
// themselves; main starts it for a person running the app.
package standin.backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    public static final String HOST = "api.service.example";
    /**
     * The upload hosts of Qiniu SDK 7.3.15's FixedZone.zone0 (QiniuUploader's zone), first tried
     * first; the hosts file maps them to 127.0.0.1.
     */
    public static final String[] UPLOAD_HOSTS = {"upload.qiniup.com", "upload-jjh.qiniup.com", "upload-xs.qiniup.com",
            "up.qiniup.com", "up-jjh.qiniup.com", "up-xs.qiniup.com", "upload.qbox.me", "up.qbox.me"};
    private static final String ADDRESS = "127.0.0.1";
    // The servers are kept here too, as JDK types, so a copy of this class in another class loader
    // (a new Robolectric sandbox) can free the ports before binding them itself.
    private static final String RUNNING = "standin.backend.running";

    private static StandInServer instance;
    private static Backend backend;

    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer() throws IOException, GeneralSecurityException {
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "standin-backend");
            thread.setDaemon(true);
            return thread;
        });
        https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", exchange -> backend().handle(exchange));
            https.setExecutor(pool);
            http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            https.stop(0);
            throw e;
        }
        http.createContext("/", StandInServer::plain);
        http.setExecutor(pool);
        https.start();
        http.start();
    }

    /** Starts the servers once (later calls return the running instance). */
    public static synchronized StandInServer start() {
        if (instance == null) {
            Object other = System.getProperties().get(RUNNING);
            if (other instanceof Object[]) {
                stopAll((Object[]) other);
            }
            try {
                instance = new StandInServer();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("the stand-in backend cannot listen on " + ADDRESS + ":443 and :80", e);
            }
            System.getProperties().put(RUNNING, new Object[]{instance.https, instance.http, instance.pool});
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            Object[] servers = {instance.https, instance.http, instance.pool};
            stopAll(servers);
            if (System.getProperties().get(RUNNING) instanceof Object[]
                    && ((Object[]) System.getProperties().get(RUNNING))[0] == instance.https) {
                System.getProperties().remove(RUNNING);
            }
            instance = null;
        }
    }

    private static void stopAll(Object[] servers) {
        ((HttpServer) servers[0]).stop(0);
        ((HttpServer) servers[1]).stop(0);
        ((ExecutorService) servers[2]).shutdownNow();
    }

    /** The key: javax.net.ssl.keyStore, else javax.net.ssl.trustStore (the same PKCS12 file). */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String file = System.getProperty("javax.net.ssl.keyStore");
        String password = System.getProperty("javax.net.ssl.keyStorePassword");
        String type = System.getProperty("javax.net.ssl.keyStoreType");
        if (file == null) {
            file = System.getProperty("javax.net.ssl.trustStore");
            password = System.getProperty("javax.net.ssl.trustStorePassword");
            type = System.getProperty("javax.net.ssl.trustStoreType");
        }
        if (file == null) {
            throw new IllegalStateException("set javax.net.ssl.keyStore or javax.net.ssl.trustStore to the keystore for " + HOST);
        }
        char[] secret = password == null ? new char[0] : password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance(type == null ? "PKCS12" : type);
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            keyStore.load(in, secret);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, secret);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Port 80: Qiniu's form upload (POST /), and the same pages and pictures as over HTTPS. */
    private static void plain(HttpExchange exchange) throws IOException {
        try {
            Backend current = backend();
            byte[] body = Catalogue.readAll(exchange.getRequestBody());
            if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals("/")) {
                Object[] answer = current.qiniu.upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
                Backend.sendJson(exchange, (Integer) answer[0], (JSONObject) answer[1]);
                return;
            }
            Object[] asset = exchange.getRequestMethod().equals("GET")
                    ? Assets.get(current.catalogue, current.qiniu, exchange.getRequestURI().getPath()) : null;
            if (asset == null) {
                Backend.sendJson(exchange, 404, Backend.obj("error", "no such resource"));
            } else {
                Backend.send(exchange, 200, (String) asset[0], (byte[]) asset[1]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Backend.sendJson(exchange, 500, Backend.obj("error", "internal error"));
        } finally {
            exchange.close();
        }
    }

    static synchronized Backend backend() {
        if (backend == null) {
            backend = new Backend(Catalogue.load());
        }
        return backend;
    }

    // ---------------------------------------------------------------- for tests

    /** The last SMS code sent to this mobile (what its owner reads in the SMS), or null. */
    public static String lastCodeFor(String mobile) {
        Backend current = backend();
        synchronized (current) {
            return current.lastCode(mobile);
        }
    }

    /** Forgets every user, token, code, upload and setting: the data file's state again. */
    public static synchronized void reset() {
        backend = null;
    }

    /** Signs in the user with this mobile (made if new) and returns a token, as the SMS login does. */
    public static String loginAs(String mobile) {
        Backend current = backend();
        synchronized (current) {
            return current.issueToken(user(current, mobile));
        }
    }

    /** Sets the points of the user with this mobile (made if new). */
    public static void setScore(String mobile, int score) {
        Backend current = backend();
        synchronized (current) {
            user(current, mobile).score = score;
        }
    }

    public static int scoreOf(String mobile) {
        Backend current = backend();
        synchronized (current) {
            return user(current, mobile).score;
        }
    }

    /** The user's appointments, newest first: id, title, status, start, end, allDay, place, service_id. */
    public static List<Map<String, Object>> appointmentsOf(String mobile) {
        Backend current = backend();
        synchronized (current) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JSONObject appointment : user(current, mobile).appointments) {
                out.add(new LinkedHashMap<>(appointment));
            }
            return out;
        }
    }

    /** Sets an appointment's status: "0" arranging, "1" booked, "2" cancelled. */
    public static void setAppointmentStatus(String appointmentId, String status) {
        Backend current = backend();
        synchronized (current) {
            for (Backend.User user : current.users()) {
                for (JSONObject appointment : user.appointments) {
                    if (appointment.getString("id").equals(appointmentId)) {
                        appointment.put("status", status);
                    }
                }
            }
        }
    }

    /** The common_header every answer carries (the update prompts read it). */
    public static void setAppVersion(String forceUpdate, String link, String version) {
        Backend current = backend();
        synchronized (current) {
            current.setAppVersion(forceUpdate, link, version);
        }
    }

    /** Drops every token, so the next request acting for a user gets HTTP 401. */
    public static void expireSessions() {
        Backend current = backend();
        synchronized (current) {
            current.expireSessions();
        }
    }

    /** A file uploaded through the Qiniu stand-in, or null. */
    public static byte[] uploadedFile(String key) {
        return backend().qiniu.file(key);
    }

    private static Backend.User user(Backend current, String mobile) {
        Backend.User user = current.userByMobile(mobile);
        if (user == null) {
            user = current.newUser();
            user.set("mobile", mobile);
        }
        return user;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in backend: https://" + HOST + "/ on " + ADDRESS + ":443, Qiniu upload on http://"
                + ADDRESS + ":80 (" + String.join(", ", UPLOAD_HOSTS) + ")");
        System.out.println("SMS codes are printed here as \"SMS code for <mobile>: <code>\".");
        Thread.currentThread().join();
    }
}
