// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import ru.max.botapi.model.CallbackAnswer;
import ru.max.botapi.model.NewMessageBody;
import ru.max.botapi.model.SimpleQueryResult;
import ru.max.botapi.model.Subscription;
import ru.max.botapi.model.UpdateList;
import ru.max.botapi.model.UploadEndpoint;
import ru.max.botapi.model.UploadType;

/**
 * The platform's bot API as JSON over a MaxTransportClient. The token goes in the Authorization
 * header of every call.
 */
public class MaxBotAPI {

    /** The JSON shape of the wire format, shared with the platform stand-in. */
    public static final ObjectMapper JSON = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String baseUrl;
    private final String accessToken;
    private final MaxTransportClient transport;

    public MaxBotAPI(String baseUrl, String accessToken, MaxTransportClient transport) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.accessToken = accessToken;
        this.transport = transport;
    }

    public SendMessageQuery sendMessage(NewMessageBody body) {
        return new SendMessageQuery(this, body);
    }

    public MaxQuery<UploadEndpoint> getUploadUrl(UploadType type) {
        return new MaxQuery<>(this, "POST", "/uploads", null, UploadEndpoint.class).param("type", type.name().toLowerCase());
    }

    public MaxQuery<SimpleQueryResult> answerOnCallback(CallbackAnswer answer, String callbackId) {
        return new MaxQuery<>(this, "POST", "/answers", answer, SimpleQueryResult.class).param("callback_id", callbackId);
    }

    public MaxQuery<SimpleQueryResult> deleteMessage(String messageId) {
        return new MaxQuery<>(this, "DELETE", "/messages", null, SimpleQueryResult.class).param("message_id", messageId);
    }

    /** Waits up to timeout seconds on the platform for updates after the marker (null: from the start). */
    public MaxQuery<UpdateList> getUpdates(Long marker, int timeout) {
        return new MaxQuery<>(this, "GET", "/updates", null, UpdateList.class).param("marker", marker).param("timeout", timeout);
    }

    public MaxQuery<SimpleQueryResult> subscribe(Subscription subscription) {
        return new MaxQuery<>(this, "POST", "/subscriptions", subscription, SimpleQueryResult.class);
    }

    public MaxQuery<SimpleQueryResult> unsubscribe(String url) {
        return new MaxQuery<>(this, "DELETE", "/subscriptions", null, SimpleQueryResult.class).param("url", url);
    }

    <T> T call(String method, String path, Map<String, Object> params, Object body, Class<T> resultType) {
        String query = params.entrySet().stream()
                .filter(param -> param.getValue() != null)
                .map(param -> param.getKey() + "=" + URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        try {
            MaxResponse response = transport.execute(new MaxRequest(method,
                    baseUrl + path + (query.isEmpty() ? "" : "?" + query),
                    Map.of("Authorization", accessToken, "Content-Type", "application/json"),
                    body == null ? null : JSON.writeValueAsBytes(body)));
            return response.body() == null || response.body().isBlank() ? null : JSON.readValue(response.body(), resultType);
        } catch (JsonProcessingException e) {
            throw new MaxClientException("Bad JSON on " + method + " " + path, e);
        }
    }
}
