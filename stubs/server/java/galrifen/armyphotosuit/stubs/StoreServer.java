// Stand-in for the app store server: serves the app list JSON and icons from a data folder.
package galrifen.armyphotosuit.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** GET /splash_3/&lt;appId&gt; answers apps/&lt;appId&gt;.json, GET /images/&lt;name&gt; answers images/&lt;name&gt;. */
public class StoreServer {
    private final File dataDir;
    private HttpServer server;

    public StoreServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1 on the port (0: any free one) and returns the bound port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/splash_3/", ex -> serve(ex, "apps", ".json", "application/json"));
        server.createContext("/images/", ex -> serve(ex, "images", "", "image/png"));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex, String folder, String suffix, String type) throws IOException {
        String name = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        File file = new File(new File(dataDir, folder), name + suffix);
        byte[] body;
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, body.length);
        } else {
            body = Files.readAllBytes(file.toPath());
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: dataDir [port]. The server's threads keep the process running. */
    public static void main(String[] args) {
        int port = new StoreServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("store server on http://127.0.0.1:" + port + "/");
    }
}
