/*
 * Stand-in for the BI log server that BiLogUploadService talks to (its real host can't be had).
 * It speaks HTTPS with a self-signed certificate for localhost, serves the client's config on
 * /init/<count>/ and takes the log packages on /log/s/ and /log/f/, un-gzipping them when they are
 * compressed and appending their lines to a file. Plain JDK: run it with
 *   java -cp target/classes com.htc.BiLogClient.LogServer <port> <lines file> <keystore>
 * and start the app's JVM with -Dbilog.server=https://localhost:<port>
 * -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=logserver.
 */
package com.htc.BiLogClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LogServer {
    public static final String PASSWORD = "logserver";

    /** Every key the client reads from /init/, as JSON values; a test may change them. */
    public final Map<String, String> config = new LinkedHashMap<>();
    private final Path lines;
    private final HttpsServer server;

    /**
     * Starts serving on localhost:port (0 picks a free one), with the key in keystore, which is
     * made with the JDK's keytool when it doesn't exist yet.
     */
    public LogServer(int port, Path lines, Path keystore) throws Exception {
        config.put("compress", "true");
        config.put("url", "{}");
        config.put("expire_time", "3600");
        config.put("version", "13");
        config.put("dev_app_id", "[]");
        config.put("package_size", "20480");
        config.put("package_line", "20");
        config.put("screen_off_only", "false");
        config.put("wifi_only", "false");
        config.put("disable_alarm", "false");
        this.lines = lines;
        if (!Files.exists(keystore)) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            new ProcessBuilder(keytool, "-genkeypair", "-alias", "logserver", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-ext", "san=dns:localhost", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", PASSWORD)
                .inheritIO().start().waitFor();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/init/", this::init);
        server.createContext("/log/s/", this::log);
        server.createContext("/log/f/", this::log);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void init(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : config.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":")
                .append(entry.getValue());
        }
        reply(exchange, json.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private void log(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // The client labels every body application/gzip, so compression shows by gzip's magic.
        if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        synchronized (this) {
            Files.write(lines, body, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        reply(exchange, new byte[0]);
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        LogServer server = new LogServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("BI log server stand-in on https://localhost:" + server.getPort()
            + ", lines to " + new File(args[1]).getAbsolutePath());
    }
}
