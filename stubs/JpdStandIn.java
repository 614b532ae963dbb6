// Stand-in for a JPD's API: keeps the JSON PUT on a path and answers GET on it with that ([] before).
// Usage: java stubs/JpdStandIn.java <port>
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class JpdStandIn {
    public static void main(String[] args) throws Exception {
        Map<String, byte[]> bodies = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("PUT")) {
                bodies.put(path, exchange.getRequestBody().readAllBytes());
            }
            byte[] body = bodies.getOrDefault(path, "[]".getBytes());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("JPD stand-in listening on port " + args[0]);
    }
}
