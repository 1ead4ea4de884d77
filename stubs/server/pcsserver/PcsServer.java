// Replacement for the cloud drive's server, which can't be had: one account on loopback. /token
// trades a sign-in credential ("login:...") for the account's token; with that token /quota answers
// the account's total and used bytes, /share a public link of a path, /shorturl a short link of a
// URL, /add_task takes a URL for the drive to fetch; any other call or token gets {"error": ...}.
package pcsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PcsServer {
    private final HttpServer server;
    private final String token;
    private final long total;
    private final long used;

    public PcsServer(String token, long total, long used) throws IOException {
        this.token = token;
        this.total = total;
        this.used = used;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String method = exchange.getRequestURI().getPath();
        String body;
        if (method.equals("/token") && q.getOrDefault("credential", "").startsWith("login:")) {
            body = "{\"access_token\":\"" + token + "\"}";
        } else if (!token.equals(q.get("access_token"))) {
            body = "{\"error\":\"invalid token\"}";
        } else if (method.equals("/quota")) {
            body = "{\"total\":" + total + ",\"used\":" + used + "}";
        } else if (method.equals("/share") && q.containsKey("path")) {
            body = "{\"link\":\"" + getBaseUrl() + "/s/" + Integer.toHexString(q.get("path").hashCode()) + "\"}";
        } else if (method.equals("/shorturl") && q.containsKey("url")) {
            body = "{\"url\":\"" + getBaseUrl() + "/u/" + Integer.toHexString(q.get("url").hashCode()) + "\"}";
        } else if (method.equals("/add_task") && q.containsKey("source_url")) {
            body = "{}";
        } else {
            body = "{\"error\":\"unknown method\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
