/*
 * Answers client-profile questions for SpEL expressions, calling its ports on every invocation
 * with no caching.
 */
package su.obvaza.max.spel.module;

import org.apache.commons.lang3.StringUtils;

import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;
import su.obvaza.max.usecase.port.ProfileValidatorPort;

public final class ClientModule extends SpelModule {
    private final Long clientId;
    private final ProfileValidatorPort profileValidatorPort;
    private final ClientPersonalDataExtractorPort clientPersonalDataExtractorPort;

    public ClientModule(
            Long clientId,
            ProfileValidatorPort profileValidatorPort,
            ClientPersonalDataExtractorPort clientPersonalDataExtractorPort)
    {
        this.clientId = clientId;
        this.profileValidatorPort = profileValidatorPort;
        this.clientPersonalDataExtractorPort = clientPersonalDataExtractorPort;
    }

    public boolean emailConfirmed() throws ProfileValidatorPort.ClientDetectorError.ServerNotAvailableError {
        // Delegates straight to the validator; its server-unavailable error propagates out of the
        // expression evaluation.
        return profileValidatorPort.isEmailConfirmed(clientId);
    }

    public boolean isProfileComplete() {
        var personalData = clientPersonalDataExtractorPort.extractByClientId(clientId);
        // True only when personal data exists with a birthday, a non-empty full name and a
        // non-empty email address; the email object is null-checked before address() is read.
        return personalData != null
                && personalData.getBirthDay() != null
                && StringUtils.isNotEmpty(personalData.getFullName())
                && personalData.getEmail() != null
                && StringUtils.isNotEmpty(personalData.getEmail().address())
        ;
    }
}
