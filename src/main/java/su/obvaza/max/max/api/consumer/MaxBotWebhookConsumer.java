/*
 * Starts the embedded webhook server at startup and registers its public URL for three update
 * types. On shutdown it unregisters that URL and closes the server.
 */
package su.obvaza.max.max.api.consumer;

import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import ru.max.botapi.client.MaxBotAPI;
import ru.max.botapi.client.MaxClientException;
import ru.max.botapi.model.UpdateType;
import ru.max.botapi.webhook.MaxWebhookServer;

@Slf4j
@RequiredArgsConstructor
public final class MaxBotWebhookConsumer {

    private final MaxBotAPI maxBotAPI;
    private final MaxWebhookServer maxWebhookServer;
    private final String publicUrl;

    @PostConstruct
    public void init() {
        try {
            maxWebhookServer.start();
            // Subscribes only to the three types that MaxBotUpdateHandler handles, so MAX does not
            // push other updates.
            maxWebhookServer.register(maxBotAPI, publicUrl, Set.of(
                    UpdateType.MESSAGE_CREATED,
                    UpdateType.MESSAGE_CALLBACK,
                    UpdateType.BOT_STARTED));
            log.info("Webhook server started, registered at {}", publicUrl);
        } catch (Exception e) {
            log.error("Failed to start webhook server", e);
            // Rethrowing makes container startup fail, rather than leave the bot running without a
            // webhook.
            throw new MaxClientException("Failed to start webhook server", e);
        }
    }

    @PreDestroy
    public void destroy() {
        try {
            // An unregister failure is only logged, so close still runs.
            maxWebhookServer.unregister(maxBotAPI, publicUrl);
        } catch (Exception e) {
            log.warn("Failed to unregister webhook", e);
        }
        maxWebhookServer.close();
        log.info("Webhook server stopped");
    }
}
