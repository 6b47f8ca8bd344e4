/*
 * Wraps the JDK HTTP transport so that a synchronous request whose failure is caused by an
 * IOException is tried again, up to maxAttempts tries in total. Any other client error goes
 * straight back to the caller. Async execution and close pass directly to the delegate with no
 * retry.
 */
package su.obvaza.max.max.api.http;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.max.botapi.client.JdkHttpMaxTransportClient;
import ru.max.botapi.client.MaxClientException;
import ru.max.botapi.client.MaxRequest;
import ru.max.botapi.client.MaxResponse;
import ru.max.botapi.client.MaxTransportClient;

@RequiredArgsConstructor
public final class RetryingMaxTransportClient implements MaxTransportClient {

    private static final Logger log = LoggerFactory.getLogger(RetryingMaxTransportClient.class);

    private final JdkHttpMaxTransportClient delegate;
    /**
     * Total number of tries, the first one included. With a value below 1 the loop never runs and
     * execute throws at once with a null cause.
     */
    private final int maxAttempts;

    @Override
    public MaxResponse execute(MaxRequest request) throws MaxClientException {
        IOException lastIOException = null;

        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            try {
                return delegate.execute(request);
            } catch (MaxClientException e) {
                // Only a client exception wrapping an IOException counts as worth retrying.
                // Anything else is rethrown unchanged on the first attempt.
                if (!(e.getCause() instanceof IOException ioException)) {
                    throw e;
                }

                // Kept only for the throw after the loop.
                lastIOException = ioException;
                // Example with maxAttempts 3: attempts 1 and 2 log and loop again, and attempt 3
                // throws, wrapping the last client exception rather than just its I/O cause.
                if (attempt == maxAttempts) {
                    throw new MaxClientException(
                            "HTTP request failed after " + maxAttempts + " attempts", e
                    );
                }

                // Logged at debug level with only the cause message, so a retried attempt leaves
                // no stack trace.
                log.debug(
                        "Transport I/O error on attempt {}/{}, retrying: {}",
                        attempt,
                        maxAttempts,
                        ioException.getMessage()
                );
            }
        }

        // Reached only when maxAttempts is below 1, since every pass through the loop either
        // returns or, on the last attempt, throws.
        throw new MaxClientException(
                "HTTP request failed after " + maxAttempts + " attempts",
                lastIOException
        );
    }

    @Override
    public CompletableFuture<MaxResponse> executeAsync(MaxRequest request) {
        // Async requests get no retry; failures surface through the returned future exactly as the
        // delegate reports them.
        return delegate.executeAsync(request);
    }

    @Override
    public void close() {
        delegate.close();
    }

}
