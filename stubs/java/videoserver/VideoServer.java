// Stand-in for the video server (a renderer, which is not rebuilt): a small HTTP server on
// 127.0.0.1 that takes WaveUploadWorker's multipart POST at /boyomi/boyomi.php and answers 200
// with a body made from the uploaded file (a line naming the image kind, then the file's bytes),
// 404 on another path and 400 when the "file" or "imageKind" part is missing.
// Start: java -cp target/classes videoserver.VideoServer PORT
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VideoServer {
    private final HttpServer server;
    private int uploads;

    public VideoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** How many uploads reached /boyomi/boyomi.php. */
    public synchronized int getUploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (!exchange.getRequestURI().getPath().equals("/boyomi/boyomi.php")) {
            answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            uploads++;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = type == null || !type.contains("boundary=") ? new HashMap<>()
                : parts(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        byte[] file = parts.get("file");
        byte[] kind = parts.get("imageKind");
        if (file == null || kind == null) {
            answer(exchange, 400, "missing part".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        video.write(("boyomi video, imageKind " + new String(kind, StandardCharsets.UTF_8) + "\n")
                .getBytes(StandardCharsets.UTF_8));
        video.write(file);
        answer(exchange, 200, video.toByteArray());
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a multipart/form-data body by their name. */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headers);
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (next < 0 || blank < 0 || blank > next) break;
            String head = new String(body, headers, blank - headers, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                String key = head.substring(name + 6, head.indexOf('"', name + 6));
                byte[] value = new byte[next - 2 - (blank + 4)];
                System.arraycopy(body, blank + 4, value, 0, value.length);
                parts.put(key, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        VideoServer server = new VideoServer(Integer.parseInt(args[0]));
        System.out.println("video server stand-in on http://127.0.0.1:" + server.getPort()
                + "/boyomi/boyomi.php");
    }
}
