/*
 * Remembers when the delegate last verified successfully and answers true without calling it again
 * until the configured duration has passed. A false result or a thrown error clears that time, so
 * the next call goes back to the delegate.
 */
package su.obvaza.max.max.api.security;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicReference;

public final class CachingLicenceVerifier implements LicenceVerifier {

    private final LicenceVerifier delegate;
    private final Duration duration;
    /**
     * Time of the last successful delegate check; null means there has been none, or the last
     * check failed.
     */
    private final AtomicReference<Instant> verifiedAt = new AtomicReference<>();

    public CachingLicenceVerifier(LicenceVerifier delegate, Duration duration) {
        this.delegate = delegate;
        this.duration = duration;
    }

    /**
     * The freshness read takes no lock. Only a stale or empty time leads into the synchronized
     * revalidate, which does not check freshness again, so callers queued on that lock each call
     * the delegate in turn.
     */
    @Override
    public boolean verify() throws VerifyLicenceError {
        Instant lastSuccess = verifiedAt.get();
        if (isFresh(lastSuccess)) {
            return true;
        }
        return revalidate();
    }

    private synchronized boolean revalidate() throws VerifyLicenceError {
        try {
            boolean verified = delegate.verify();
            // Example: a success at time t makes every call before t plus the duration return true
            // from the cache alone.
            verifiedAt.set(verified ? Instant.now() : null);
            return verified;
        } catch (VerifyLicenceError e) {
            verifiedAt.set(null);
            throw e;
        }
    }

    /**
     * The comparison is strict, so once exactly the full duration has passed the cached success
     * counts as stale.
     */
    private boolean isFresh(Instant lastSuccess) {
        return lastSuccess != null
                && Duration.between(lastSuccess, Instant.now()).compareTo(duration) < 0;
    }

}
