package launch;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A loopback server that answers every request with 503: while it is open, content.server points at it,
 * so every request the app sends fails; closing it points the setting back at what it was.
 */
public final class FailingServer implements AutoCloseable {
    private final HttpServer server;
    private final String previous = System.getProperty("content.server");

    public FailingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("content.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        if (previous == null) {
            System.clearProperty("content.server");
        } else {
            System.setProperty("content.server", previous);
        }
        server.stop(0);
    }
}
