// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import java.util.LinkedHashMap;
import java.util.Map;

/** One prepared API call; execute() sends it and returns the parsed answer. */
public class MaxQuery<T> {

    private final MaxBotAPI api;
    private final String method;
    private final String path;
    private final Object body;
    private final Class<T> resultType;
    private final Map<String, Object> params = new LinkedHashMap<>();

    MaxQuery(MaxBotAPI api, String method, String path, Object body, Class<T> resultType) {
        this.api = api;
        this.method = method;
        this.path = path;
        this.body = body;
        this.resultType = resultType;
    }

    MaxQuery<T> param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public T execute() throws MaxClientException {
        return api.call(method, path, params, body, resultType);
    }
}
