/*
 * Always replies with HTTP status 200 and gives the outcome only in the JSON code field. A body
 * that cannot be parsed, or a wrong functionality, gives code 400.
 */
package adsserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the ads/update-config server behind ApiConfig.ADS_JSON_URL, on 127.0.0.1.
 * It answers a POSTed {"functionality":"ad_id","article_id":<package>} with
 * {"code":"202","message":...,"comment":[<that package's entry>]} from a data file of app entries
 * keyed by package name (read again on each request); anything else gets code "404" and a message.
 */
public class AdsConfigServer {
    public static final String PATH = "/Ads/TransferApp/Json.php";

    /**
     * Starts on a free port; the config URL is http://127.0.0.1:PORT + PATH.
     */
    public static HttpServer start(File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            JsonObject answer = new JsonObject();
            try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonObject request = new Gson().fromJson(body, JsonObject.class);
                JsonObject apps = new Gson().fromJson(Files.readString(data.toPath()), JsonObject.class);
                String app = request != null && request.has("article_id") ? request.get("article_id").getAsString() : null;
                if (request == null || !request.has("functionality")
                        || !"ad_id".equals(request.get("functionality").getAsString())) {
                    answer.addProperty("code", "400");
                    answer.addProperty("message", "Unknown functionality");
                } else if (app == null || !apps.has(app)) {
                    answer.addProperty("code", "404");
                    answer.addProperty("message", "Unknown app " + app);
                } else {
                    answer.addProperty("code", "202");
                    answer.addProperty("message", "Config for " + app);
                    com.google.gson.JsonArray comment = new com.google.gson.JsonArray();
                    comment.add(apps.get(app));
                    answer.add("comment", comment);
                }
            } catch (RuntimeException e) {
                answer.addProperty("code", "400");
                answer.addProperty("message", "Bad request: " + e);
            }
            System.out.println("ads-config stand-in answers: " + answer);
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }
}
