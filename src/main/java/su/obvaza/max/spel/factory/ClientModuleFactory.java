/*
 * Builds a new ClientModule bound to the given client id on each create call, wiring in the
 * profile validator and personal-data ports that its methods query directly without caching.
 */
package su.obvaza.max.spel.factory;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.spel.module.ClientModule;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;
import su.obvaza.max.usecase.port.ProfileValidatorPort;

@RequiredArgsConstructor
public final class ClientModuleFactory {
    private final ProfileValidatorPort profileValidatorPort;
    private final ClientPersonalDataExtractorPort clientPersonalDataExtractorPort;

    public ClientModule create(final Long clientId) {
        return new ClientModule(
                clientId,
                profileValidatorPort,
                clientPersonalDataExtractorPort
        );
    }
}
