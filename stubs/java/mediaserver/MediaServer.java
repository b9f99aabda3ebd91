/*
 * Stand-in for the media server that the app talks to (the real one can't be had here): a small
 * working HTTP server that builds its lists from the sample files in stubs/media.
 * - GET  /admin/services/get_files_by_category/<key>/<n>: category 2 music (.mp3), 3 video
 *   (.mp4, .flv, .3gp), 1 documents (any other file)
 * - GET  /admin/services/download/<key>/<file id or file name>: the file's address
 * - POST /admin/services/pview/<key>/<id>: counts a view
 * - GET  /files/<name>: the file's bytes
 */
package mediaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaServer {
    private final File folder;
    private final HttpServer server;
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    private MediaServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /* serves the files of the folder on the port */
    public static MediaServer start(File folder, int port) throws IOException {
        return new MediaServer(folder, port);
    }

    public void stop() {
        server.stop(0);
    }

    /* how many views were posted for the file id */
    public int views(String id) {
        return views.getOrDefault(id, 0);
    }

    private File[] files() {
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files);
        return files;
    }

    private static int category(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.equals("mp3")) return 2;
        if (ext.equals("mp4") || ext.equals("flv") || ext.equals("3gp")) return 3;
        return 1;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File[] files = files();
        if (parts.length == 3 && parts[1].equals("files")) {
            for (File file : files) {
                if (file.getName().equals(parts[2])) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                    return;
                }
            }
            send(exchange, 404, new byte[0]);
            return;
        }
        if (parts.length != 6 || !parts[1].equals("admin") || !parts[2].equals("services")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String key = parts[4];
        String argument = parts[5];
        String json;
        if (parts[3].equals("get_files_by_category")) {
            StringBuilder data = new StringBuilder();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (String.valueOf(category(name)).equals(argument)) {
                    String date = format.format(new Date(files[i].lastModified()));
                    data.append(data.length() == 0 ? "" : ",").append(quote(String.valueOf(i)))
                            .append(":{\"file_id\":").append(quote(String.valueOf(i + 1)))
                            .append(",\"file_name\":").append(quote(name))
                            .append(",\"group_name\":").append(quote(name))
                            .append(",\"file_created_at\":").append(quote(date))
                            .append(",\"file_updated_at\":").append(quote(date)).append("}");
                }
            }
            json = "{\"status\":\"success\",\"key\":" + quote(key) + ",\"data\":{" + data + "}}";
        } else if (parts[3].equals("download")) {
            String address = null;
            for (int i = 0; i < files.length; i++) {
                if (argument.equals(String.valueOf(i + 1)) || argument.equals(files[i].getName())) {
                    address = "http://files.example/files/" + files[i].getName();
                }
            }
            json = address == null
                    ? "{\"status\":\"error\",\"key\":" + quote(key) + ",\"message\":\"unknown file\"}"
                    : "{\"status\":\"success\",\"key\":" + quote(key) + ",\"message\":" + quote(address) + "}";
        } else if (parts[3].equals("pview") && exchange.getRequestMethod().equals("POST")) {
            views.merge(argument, 1, Integer::sum);
            json = "{\"status\":\"success\",\"key\":" + quote(key) + "}";
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
