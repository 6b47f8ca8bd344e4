/*
 * Gates update handling on the licence: each incoming update triggers a verification, and it
 * reaches the delegate handler only when verify returns true. A false result and a thrown
 * verification error are both logged as warnings, and the update is dropped. Neither case makes
 * onUpdate throw.
 */
package su.obvaza.max.max.api.security;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import ru.max.botapi.core.UpdateHandler;
import ru.max.botapi.model.Update;

@Slf4j
@RequiredArgsConstructor
public final class LicenceUpdateHandler implements UpdateHandler {

    private final UpdateHandler delegate;
    private final LicenceVerifier licenceVerifier;

    @Override
    public void onUpdate(Update update) {
        if (isLicenceValid()) {
            delegate.onUpdate(update);
        }
    }

    private boolean isLicenceValid() {
        try {
            if (licenceVerifier.verify()) {
                return true;
            }
        } catch (LicenceVerifier.VerifyLicenceError e) {
            log.warn("Invalid licence: {}", e.getMessage());
            return false;
        }
        log.warn("Invalid licence");
        return false;
    }

}
