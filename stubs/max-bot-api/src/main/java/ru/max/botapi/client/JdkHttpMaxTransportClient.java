// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Transport over java.net.http. An I/O failure becomes a MaxClientException with the IOException as
 * its cause; an error status (400 and up) becomes one without a cause.
 */
public class JdkHttpMaxTransportClient implements MaxTransportClient {

    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    @Override
    public MaxResponse execute(MaxRequest request) throws MaxClientException {
        try {
            return check(httpClient.send(toHttpRequest(request), HttpResponse.BodyHandlers.ofString()));
        } catch (IOException e) {
            throw new MaxClientException("I/O failure on " + request.method() + " " + request.url(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new MaxClientException("Interrupted: " + request.url(), e);
        }
    }

    @Override
    public CompletableFuture<MaxResponse> executeAsync(MaxRequest request) {
        return httpClient.sendAsync(toHttpRequest(request), HttpResponse.BodyHandlers.ofString())
                .thenApply(JdkHttpMaxTransportClient::check);
    }

    @Override
    public void close() {
        httpClient.close();
    }

    private static HttpRequest toHttpRequest(MaxRequest request) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(request.url()))
                .timeout(Duration.ofSeconds(60))
                .method(request.method(), request.body() == null
                        ? HttpRequest.BodyPublishers.noBody()
                        : HttpRequest.BodyPublishers.ofByteArray(request.body()));
        if (request.headers() != null) {
            request.headers().forEach(builder::header);
        }
        return builder.build();
    }

    private static MaxResponse check(HttpResponse<String> response) {
        if (response.statusCode() >= 400) {
            throw new MaxClientException("HTTP " + response.statusCode() + ": " + response.body());
        }
        return new MaxResponse(response.statusCode(), response.body());
    }
}
