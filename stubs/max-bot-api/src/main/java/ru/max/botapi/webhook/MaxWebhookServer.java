// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.webhook;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ru.max.botapi.client.MaxBotAPI;
import ru.max.botapi.core.UpdateHandler;
import ru.max.botapi.model.Subscription;
import ru.max.botapi.model.Update;
import ru.max.botapi.model.UpdateType;

/**
 * Listens on a port for updates the platform posts and hands each to the handler; register and
 * unregister manage the platform's subscription for a public URL.
 */
public class MaxWebhookServer implements AutoCloseable {

    private static final System.Logger LOG = System.getLogger(MaxWebhookServer.class.getName());

    private final int port;
    private final UpdateHandler handler;
    private HttpServer server;
    private ExecutorService executor;

    public MaxWebhookServer(int port, UpdateHandler handler) {
        this.port = port;
        this.handler = handler;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::receive);
        server.start();
    }

    public void register(MaxBotAPI api, String url, Set<UpdateType> updateTypes) {
        api.subscribe(new Subscription(url, updateTypes)).execute();
    }

    public void unregister(MaxBotAPI api, String url) {
        api.unsubscribe(url).execute();
    }

    @Override
    public synchronized void close() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void receive(HttpExchange exchange) throws IOException {
        int status = 200;
        try (InputStream body = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else {
                handler.onUpdate(MaxBotAPI.JSON.readValue(body, Update.class));
            }
        } catch (IOException | RuntimeException e) {
            LOG.log(System.Logger.Level.ERROR, "Webhook update failed", e);
            status = e instanceof IOException ? 400 : 500;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
