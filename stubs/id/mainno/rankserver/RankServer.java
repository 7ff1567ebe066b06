// Stand-in for the rank server that RankManager posts to (https://api.rank-server.example/snake-adventure/index.php),
// which cannot be reached from here: a small local HTTPS server with a self-signed certificate for localhost.
package id.mainno.rankserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers RankManager's two requests from the scores it has been sent. A lookup {"score"} gets
 * {"rank"}. A new high score {"newHighScore":true,"score","name","id","oldBucket"} is stored under
 * the player's id (a new id when the id sent is unknown, as 0 or -1 are) and gets
 * {"id","rank","bucket"}. The rank is 1 + the number of stored players with a higher score. The
 * bucket is the hundred the score falls in (score / 100); the game keeps it and sends it back as
 * oldBucket, which this server, holding every score itself, has no use for. Anything else gets
 * 400 (or 405 for a method other than POST).
 *
 * The key pair and certificate are made once with the JDK's keytool into keyStore(), which is
 * also the trust store a client names in javax.net.ssl.trustStore (password PASSWORD).
 */
public class RankServer {

    public static final String PATH = "/snake-adventure/index.php";
    public static final String PASSWORD = "rankserver";
    static final int BUCKET_SIZE = 100;

    /** Score and name of each stored player, by id. */
    public final Map<Integer, Integer> scores = Collections.synchronizedMap(new LinkedHashMap<Integer, Integer>());
    public final Map<Integer, String> names = Collections.synchronizedMap(new LinkedHashMap<Integer, String>());
    private final HttpsServer server;
    private int lastId;

    /** Starts on the given port of the loopback address; 0 takes a free one. */
    public RankServer(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, this::handle);
        server.start();
    }

    /**
     * The PKCS12 key store, -Drank.server.keystore or rank-server.p12 in java.io.tmpdir, made when
     * missing. Kept between runs, so a client that has loaded it as its trust store goes on
     * trusting every later server.
     */
    public static File keyStore() throws IOException, InterruptedException {
        File file = new File(System.getProperty("rank.server.keystore",
                new File(System.getProperty("java.io.tmpdir"), "rank-server.p12").getPath()));
        if (!file.exists()) {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + file);
            }
        }
        return file;
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer to one request body, as the server sends it. */
    public synchronized String answer(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        int score = request.get("score").getAsInt();
        JsonObject answer = new JsonObject();
        if (request.has("newHighScore") && request.get("newHighScore").getAsBoolean()) {
            int id = request.get("id").getAsInt();
            if (!scores.containsKey(id)) {
                id = ++lastId;
            }
            names.put(id, request.get("name").getAsString());
            scores.put(id, score);
            answer.addProperty("id", id);
            answer.addProperty("bucket", score / BUCKET_SIZE);
        }
        int rank = 1;
        for (int other : scores.values()) {
            if (other > score) {
                rank++;
            }
        }
        answer.addProperty("rank", rank);
        return answer.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                status = 405;
                answer = "{\"error\":\"POST only\"}";
            } else {
                answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java id.mainno.rankserver.RankServer [port]: serves until killed. */
    public static void main(String[] args) throws Exception {
        RankServer server = new RankServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Rank server at " + server.url());
        System.out.println("Point the game at it: -Drank.server.url=" + server.url() + " -Djavax.net.ssl.trustStore="
                + keyStore() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
    }
}
