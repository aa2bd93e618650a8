/*
 * Stand-in for the release server behind AppUpdateManager.LATEST_MANIFEST_URL
 * (https://downloads.example/...), which can't be had here. An HTTPS server on 127.0.0.1 port 443
 * that publishes one release made from an APK file and its version fields: latest.json at the
 * manifest URL's path, and the file at the apkUrl that the manifest names. stubs/hosts points
 * downloads.example at this machine (-Djdk.net.hosts.file); the key pair and the trust store come
 * from scripts/android-prepare.sh at build time.
 *
 * Start: java -cp target/classes releaseserver.ReleaseServer <apk file> <versionName> <versionCode>
 */
package releaseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReleaseServer implements AutoCloseable {
    static final String HOST = "downloads.example";
    static final String MANIFEST_PATH = "/app-releases/releases/latest/download/latest.json";

    private final HttpsServer server;
    private volatile String manifest;

    private ReleaseServer(File apk, String versionName, int versionCode)
            throws IOException, GeneralSecurityException {
        String tag = "v" + versionName;
        String apkPath = "/app-releases/releases/download/" + tag + "/" + apk.getName();
        manifest = "{\"name\":" + quote("外卖去哪点 " + versionName)
                + ",\"versionName\":" + quote(versionName)
                + ",\"versionCode\":" + versionCode
                + ",\"tag\":" + quote(tag)
                + ",\"apkUrl\":" + quote("https://" + HOST + apkPath)
                + ",\"sha256\":" + quote(sha256(apk))
                + ",\"sizeBytes\":" + apk.length()
                + ",\"publishedAt\":" + quote(Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
                + "}";
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext(MANIFEST_PATH, exchange ->
                respond(exchange, "application/json", manifest.getBytes(StandardCharsets.UTF_8)));
        // The file is read on each request, so the bytes served are those on disk now.
        server.createContext(apkPath, exchange ->
                respond(exchange, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath())));
        server.start();
    }

    public static ReleaseServer start(File apk, String versionName, int versionCode)
            throws IOException, GeneralSecurityException {
        return new ReleaseServer(apk, versionName, versionCode);
    }

    /** The latest.json being served. */
    public String getManifest() {
        return manifest;
    }

    /** Publishes another latest.json in place of the one made from the file. */
    public void setManifest(String manifest) {
        this.manifest = manifest;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: ReleaseServer <apk file> <versionName> <versionCode>");
            System.exit(2);
        }
        ReleaseServer releaseServer = start(new File(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("https://" + HOST + MANIFEST_PATH);
        System.out.println(releaseServer.getManifest());
    }

    private static void respond(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("update.server.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(
                System.getProperty("update.server.keystore", "target/update-server/server.p12"))) {
            keyStore.load(input, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static String sha256(File file) throws IOException, GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte value : digest) hex.append(String.format("%02x", value));
        return hex.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
