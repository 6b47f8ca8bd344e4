/*
 * Ties the long-polling consumer to the container lifecycle: start runs after dependency
 * injection, and stop runs before the bean is destroyed.
 */
package su.obvaza.max.max.api.consumer;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import ru.max.botapi.longpolling.MaxLongPollingConsumer;

@Slf4j
@RequiredArgsConstructor
public final class MaxBotConsumer {

    private final MaxLongPollingConsumer consumer;

    @PostConstruct
    public void init() {
        consumer.start();
    }

    @PreDestroy
    public void destroy() {
        consumer.stop();
    }
}
