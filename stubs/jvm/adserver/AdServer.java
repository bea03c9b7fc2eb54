/*
 * Stand-in for the in-house ad server (the maker's server is not here). It serves a folder of ads
 * on 127.0.0.1: one subfolder an ad, named by the advertised app's package, holding
 * fullscreen.mp4 and/or mrect.mp4, and optionally campaign.txt with the ad's campaign. GET /ads
 * answers {"code":0,"payload":{"ads":[...]}}, built from the folder at each request;
 * GET /videos/<package>/<file> serves a video; POST /events takes the Tracker's event reports and
 * logs them.
 *
 * Alone: java stubs/jvm/adserver/AdServer.java [folder (stubs/ads)] [port (8765)]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class AdServer {
    private static final String[] VIDEOS = {"fullscreen", "mrect"};

    private final File folder;
    private final HttpServer server;

    public AdServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ads", this::ads);
        server.createContext("/videos/", this::video);
        server.createContext("/events", this::event);
    }

    public void start() {
        server.start();
        log("serving " + folder + " on " + baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void ads(HttpExchange exchange) throws IOException {
        var json = new StringBuilder();
        var dirs = folder.listFiles(File::isDirectory);
        if (dirs == null) {
            dirs = new File[0];
        }
        Arrays.sort(dirs);
        for (var dir : dirs) {
            var ad = new StringBuilder();
            for (var video : VIDEOS) {
                if (new File(dir, video + ".mp4").isFile()) {
                    ad.append(",\"").append(video).append("_video\":\"").append(baseUrl())
                            .append("videos/").append(dir.getName()).append('/').append(video)
                            .append(".mp4\"");
                }
            }
            var campaign = new File(dir, "campaign.txt");
            if (ad.length() > 0 && campaign.isFile()) {
                ad.append(",\"campaign\":\"").append(Files.readString(campaign.toPath()).trim()).append('"');
            }
            if (ad.length() > 0) {
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"package\":\"").append(dir.getName()).append('"').append(ad).append('}');
            }
        }
        var body = "{\"code\":0,\"payload\":{\"ads\":[" + json + "]}}";
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " => " + body);
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void video(HttpExchange exchange) throws IOException {
        var name = exchange.getRequestURI().getPath().substring("/videos/".length());
        var file = new File(folder, name).getCanonicalFile();
        if (!file.toPath().startsWith(folder.toPath()) || !file.isFile()) {
            log("GET " + exchange.getRequestURI() + " => 404");
            send(exchange, 404, new byte[0]);
            return;
        }
        log("GET " + exchange.getRequestURI() + " => " + file.length() + " bytes");
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private void event(HttpExchange exchange) throws IOException {
        var body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log("event " + body);
        send(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        System.out.println("[adserver] " + line);
    }

    public static void main(String[] args) throws IOException {
        var folder = new File(args.length > 0 ? args[0] : "stubs/ads");
        var port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        new AdServer(folder, port).start();
    }
}
