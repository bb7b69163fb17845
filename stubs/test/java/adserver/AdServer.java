/*
 * Stand-in for the ad server that video sync talks to (a plain stand-in, not a rebuild): an HTTP server
 * on 127.0.0.1 that answers get_list_ads.php with the ads of a folder and serves that folder's files.
 *
 * Each NAME.jpg in the folder is an ad: adname NAME, thumbname the URL of NAME.jpg, videoname the URL
 * of VIDEO.mp4 where VIDEO is the part of NAME after "__" (or NAME) and that file exists, else "";
 * adlink the text of NAME.txt, else ""; location "".
 *
 * Run: java adserver.AdServer FOLDER [PORT]   (prints the base URL to set as video sync's "serverurl")
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class AdServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("ad server for " + args[0] + " at " + baseUrl(server));
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts serving the folder on 127.0.0.1 (port 0: any free port). */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath().substring(1);
                File file = new File(folder, path);
                if (path.equals("get_list_ads.php")) {
                    send(exchange, 200, list(folder, baseUrl(server)).getBytes(StandardCharsets.UTF_8));
                } else if (!path.contains("..") && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String list(File folder, String base) throws IOException {
        String[] thumbs = folder.list((dir, name) -> name.endsWith(".jpg"));
        if (thumbs == null) thumbs = new String[0];
        Arrays.sort(thumbs);
        StringBuilder json = new StringBuilder("[");
        for (String thumb : thumbs) {
            String name = thumb.substring(0, thumb.length() - 4);
            String video = name.substring(name.indexOf("__") < 0 ? 0 : name.indexOf("__") + 2) + ".mp4";
            File link = new File(folder, name + ".txt");
            if (json.length() > 1) json.append(',');
            json.append("{\"adname\":").append(quote(name))
                .append(",\"adlink\":").append(quote(link.isFile() ? Files.readString(link.toPath()).trim() : ""))
                .append(",\"videoname\":").append(quote(new File(folder, video).isFile() ? base + video : ""))
                .append(",\"thumbname\":").append(quote(base + thumb))
                .append(",\"location\":\"\"}");
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
