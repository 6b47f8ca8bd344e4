// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.longpolling;

import ru.max.botapi.client.MaxBotAPI;
import ru.max.botapi.core.UpdateHandler;
import ru.max.botapi.model.Update;
import ru.max.botapi.model.UpdateList;

/**
 * Polls the platform for updates on its own thread between start() and stop(), and hands each one
 * to the handler in arrival order.
 */
public class MaxLongPollingConsumer {

    private static final System.Logger LOG = System.getLogger(MaxLongPollingConsumer.class.getName());
    private static final int POLL_TIMEOUT_SECONDS = 2;

    private final MaxBotAPI api;
    private final UpdateHandler handler;
    private volatile Thread thread;

    public MaxLongPollingConsumer(MaxBotAPI api, UpdateHandler handler) {
        this.api = api;
        this.handler = handler;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::poll, "max-long-polling");
            thread.start();
        }
    }

    public synchronized void stop() {
        Thread running = thread;
        thread = null;
        if (running != null) {
            running.interrupt();
            try {
                running.join(10_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void poll() {
        Long marker = null;
        while (thread == Thread.currentThread()) {
            try {
                UpdateList answer = api.getUpdates(marker, POLL_TIMEOUT_SECONDS).execute();
                marker = answer.marker();
                for (Update update : answer.updates()) {
                    handle(update);
                }
            } catch (RuntimeException e) {
                if (thread != Thread.currentThread()) {
                    return;
                }
                LOG.log(System.Logger.Level.WARNING, "Polling failed, retrying: " + e.getMessage());
                pause();
            }
        }
    }

    private void handle(Update update) {
        try {
            handler.onUpdate(update);
        } catch (RuntimeException e) {
            LOG.log(System.Logger.Level.ERROR, "Update handler failed", e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
