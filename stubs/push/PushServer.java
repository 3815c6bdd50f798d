// Replacement for the app's push server, which cannot be had: a POST to /push with a token
// (form field "token") registers it, kept in memory and printed, and answers 200; one without a
// token gets 400. Runs alone with `java stubs/push/PushServer.java [port]` (default 8089, the port
// of R.string.server) or in-process through start(port).
package push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    /** The tokens registered so far. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/push", this::handle);
        server.start();
    }

    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String token = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                if (field.startsWith("token=")) {
                    token = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
                }
            }
        }
        String answer;
        int status;
        if (token == null || token.isEmpty()) {
            status = 400;
            answer = "no token";
        } else {
            status = 200;
            answer = tokens.add(token) ? "registered" : "already registered";
            System.out.println("push token " + answer + ": " + token);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("push server listening on http://localhost:" + port + "/push");
    }
}
