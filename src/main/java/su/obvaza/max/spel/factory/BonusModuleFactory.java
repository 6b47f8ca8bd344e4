/*
 * Builds a new BonusModule for one client on every create call, passing along the shared ports;
 * each instance carries its own cache, so nothing cached survives between create calls.
 */
package su.obvaza.max.spel.factory;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.spel.module.BonusModule;
import su.obvaza.max.usecase.port.CardDetectorPort;
import su.obvaza.max.usecase.port.ClientExtractorPort;

@RequiredArgsConstructor
public final class BonusModuleFactory {
    private final ClientExtractorPort clientExtractorPort;
    private final CardDetectorPort cardDetectorPort;

    public BonusModule create(final Long clientId) {
        return new BonusModule(
                clientId,
                clientExtractorPort,
                cardDetectorPort
        );
    }
}
