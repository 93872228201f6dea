/*
 * Stand-in for the game service behind GameConfig.certUrl and uvUrl, which can't be had here.
 * Run with `java stubs/GameService.java` (no build). It listens on 127.0.0.1:18080, the port that
 * stubs/res/values/strings.xml points AppCertURL and AppUVURL at, answers 200 to any request and
 * prints each request's method, path with query, and body on a line.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class GameService {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("GameService stand-in listening on http://127.0.0.1:18080/");
    }
}
