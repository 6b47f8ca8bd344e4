// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import java.util.concurrent.CompletableFuture;

/** Carries requests to the platform. Failures are MaxClientException; an I/O failure is its cause. */
public interface MaxTransportClient {

    MaxResponse execute(MaxRequest request) throws MaxClientException;

    CompletableFuture<MaxResponse> executeAsync(MaxRequest request);

    void close();
}
