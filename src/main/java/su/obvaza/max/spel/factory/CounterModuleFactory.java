/*
 * Builds a new CounterModule per create call for one client id; each instance starts with empty
 * counter caches, so repeated lookups are shared only within that instance.
 */
package su.obvaza.max.spel.factory;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.spel.module.CounterModule;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.SumCounterGetterPort;

@RequiredArgsConstructor
public final class CounterModuleFactory {
    private final SumCounterGetterPort sumCounterGetterPort;
    private final ClientExtractorPort clientExtractorPort;

    public CounterModule create(final Long clientId) {
        return new CounterModule(
                clientId,
                sumCounterGetterPort,
                clientExtractorPort
        );
    }
}
