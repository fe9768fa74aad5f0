// Stand-in for the servers that the SDK talks to, which can't be had here: the message API
// (bid and cloud-app registration), the message websocket server with its player side, the cloud
// phone's websocket server, and the SDK server's node and order endpoints. It listens on
// loopback; proxyHttp() points the JVM's http and https proxies at it, so that the hosts the code
// names reach it. The message API answers over https only, with a certificate that keytool makes
// for its hosts at start; proxyHttp() also makes the JVM trust that certificate.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sylaro.lib.jkhttp.InputStreamUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs four loopback listeners: an HttpServer for the node and order endpoints, an HttpsServer for
 * the message API, a socket that answers CONNECT by tunnelling to that HttpsServer, and a
 * websocket server. Registration hands back the websocket address and a sign made from a per-run
 * random secret and the cid, which the /websocket handshake checks; /phone needs the token given
 * to addPhone. Each connection joins a channel by cid or phone id, and a text goes only to the
 * other side of that channel, though game texts on a cid channel are acknowledged and passed on
 * only when of type 1.
 */
public class StubServer {
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private final String packageName;
    private final String accessKey;
    private final double spendingLimit;
    private final String secret = UUID.randomUUID().toString();
    private final Map<String, String[]> phones = new ConcurrentHashMap<>();
    private final Map<String, Double> spent = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final WebSocketServer ws;
    /** Whether the game's messages are acknowledged. */
    public volatile boolean ackMessages = true;
    /** Texts that the game sent over a websocket. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Nodes reported to the SDK server. */
    public final List<JSONObject> nodes = new CopyOnWriteArrayList<>();

    public StubServer(String packageName, String accessKey, double spendingLimit) throws Exception {
        this.packageName = packageName;
        this.accessKey = accessKey;
        this.spendingLimit = spendingLimit;
        http = HttpServer.create(new InetSocketAddress(host, 0), 0);
        tls = tls();
        https = HttpsServer.create(new InetSocketAddress(host, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/sdk/android/index", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                boolean known = StubServer.this.packageName.equals(query(ex.getRequestURI()).get("pkg_name"));
                reply(ex, known ? "{\"code\":200,\"data\":{\"bid\":\"" + StubServer.this.accessKey + "\"}}"
                        : "{\"code\":404,\"msg\":\"unknown package\"}");
            }
        });
        https.createContext("/msg/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JSONObject data = body(ex).optJSONObject("data");
                if (data == null || !StubServer.this.accessKey.equals(data.optString("cpid"))) {
                    reply(ex, "{\"code\":403,\"msg\":\"bad access key\"}");
                } else {
                    reply(ex, String.format("{\"code\":0,\"data\":{\"msgServInfo\":{\"serverIp\":\"%s\",\"serverPort\":%d},\"sign\":\"%s\"}}",
                            host, ws.getPort(), sign(data.optString("cid"))));
                }
            }
        });
        http.createContext("/v1/node", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                nodes.add(body(ex));
                reply(ex, "{\"status\":true}");
            }
        });
        http.createContext("/v1/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, order(body(ex)));
            }
        });
        http.start();
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!tunnel.isClosed()) {
                    try {
                        tunnel(tunnel.accept());
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        final CountDownLatch started = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress(host, 0)) {
            @Override
            public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
                URI uri = URI.create(request.getResourceDescriptor());
                Map<String, String> q = query(uri);
                String path = uri.getPath();
                boolean allowed = path.equals("/player")
                        || path.equals("/websocket") && sign(q.get("cid").replaceFirst("^m_", "")).equals(q.get("sign"))
                        || path.equals("/phone") && phones.containsKey(q.get("phone_id")) && phones.get(q.get("phone_id"))[0].equals(q.get("token"));
                if (!allowed) {
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "refused");
                }
                return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                URI uri = URI.create(handshake.getResourceDescriptor());
                Map<String, String> q = query(uri);
                String phoneId = q.get("phone_id");
                // Each connection joins a channel, a game side (websocket, phone) or the player's.
                String channel = phoneId != null ? "phone:" + phoneId : "cid:" + q.get("cid").replaceFirst("^m_", "");
                conn.setAttachment(new String[]{channel, uri.getPath().equals("/player") ? "player" : "game"});
                if (uri.getPath().equals("/phone")) {
                    conn.send(phones.get(phoneId)[1]);
                }
            }

            @Override
            public void onMessage(WebSocket conn, String text) {
                String[] me = conn.getAttachment();
                boolean relay = true;
                if (me[1].equals("game")) {
                    received.add(text);
                    if (me[0].startsWith("cid:")) {
                        JSONObject message = new JSONObject();
                        try {
                            message = new JSONObject(text);
                        } catch (JSONException e) {
                            relay = false;
                        }
                        if (ackMessages) {
                            conn.send("{\"mid\":\"" + message.optString("mid") + "\",\"ack\":1}");
                        }
                        relay = relay && message.optInt("type") == 1;
                    }
                }
                for (WebSocket other : getConnections()) {
                    String[] it = other.getAttachment();
                    if (relay && it != null && it[0].equals(me[0]) && !it[1].equals(me[1])) {
                        other.send(text);
                    }
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.start();
        started.await();
    }

    /** Adds a cloud phone: its connection needs this token, and gets this config text first. */
    public void addPhone(String phoneId, String token, String configText) {
        phones.put(phoneId, new String[]{token, configText});
    }

    /** The address a phone host gives its phones. */
    public String phoneUrl() {
        return String.format("ws://%s:%d/phone", host, ws.getPort());
    }

    /** The address of a player's connection, for a cid or (with phone_id=) a phone. */
    public String playerUrl(String query) {
        return String.format("ws://%s:%d/player?%s", host, ws.getPort(), query);
    }

    /** The path and query of each open websocket connection. */
    public List<String> connections() {
        List<String> list = new ArrayList<>();
        for (WebSocket conn : ws.getConnections()) {
            list.add(conn.getResourceDescriptor());
        }
        return list;
    }

    /** Points the JVM's http and https proxies at this server, and trusts its certificate. */
    public void proxyHttp() {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public void stop() throws InterruptedException, IOException {
        http.stop(0);
        https.stop(0);
        tunnel.close();
        ws.stop();
    }

    /** A key and a self-signed certificate for the message API's hosts, made by keytool. */
    private static SSLContext tls() throws Exception {
        File store = File.createTempFile("stub-server", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "stub-server".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", new String(password), "-alias", "stub",
                "-keyalg", "EC", "-dname", "CN=cloudmsg.example", "-ext", "SAN=dns:api.cloudmsg.example,"
                + "dns:test.api.cloudmsg.example,dns:cdn.cloudmsg.example,dns:test.cdn.cloudmsg.example,"
                + "dns:register.cloudmsg.example").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers a proxy's CONNECT by joining the client to the https server. */
    private void tunnel(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                client.close();
                return;
            }
            head.append((char) c);
        }
        if (!head.toString().startsWith("CONNECT ")) {
            client.close();
            return;
        }
        // Unlike a real proxy, which connects to the host named after CONNECT, this tunnel always
        // goes to the local https server, whatever host is asked for. The certificate made by
        // tls() names only the message API's hosts.
        Socket server = new Socket(host, https.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        pipe(in, server.getOutputStream(), server);
        pipe(server.getInputStream(), client.getOutputStream(), client);
    }

    /** Copies from one side to the other until it ends, then closes the other side. */
    private static void pipe(final InputStream from, final OutputStream to, final Socket toSocket) {
        Thread copying = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    from.transferTo(to);
                } catch (IOException e) {
                    // the other side closed
                }
                try {
                    toSocket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        });
        copying.setDaemon(true);
        copying.start();
    }

    private String sign(String cid) {
        return Integer.toHexString((secret + cid).hashCode());
    }

    private String order(JSONObject body) {
        String uid = body.optString("uid");
        if (uid.isEmpty() || body.optString("token").isEmpty()) {
            return "{\"status\":false,\"code\":\"80000\",\"message\":\"用户未登录\"}";
        }
        JSONObject orderInfo = body.optJSONObject("orderInfo");
        if (orderInfo == null) {
            return "{\"status\":false,\"code\":\"80002\",\"message\":\"订单信息为空\"}";
        }
        double amount = orderInfo.optDouble("amount");
        synchronized (spent) {
            double total = spent.getOrDefault(uid, 0d) + amount;
            if (total > spendingLimit) {
                return "{\"status\":false,\"code\":\"80001\",\"message\":\"已超过消费限额\\\\n请理性消费\"}";
            }
            spent.put(uid, total);
        }
        return "{\"status\":true,\"data\":{\"orderId\":\"QK" + orders.incrementAndGet() + "\"}}";
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        try {
            return new JSONObject(InputStreamUtils.byteToString(InputStreamUtils.toByteArray(ex.getRequestBody())));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
