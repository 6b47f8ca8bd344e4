// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import java.util.Map;

public record MaxRequest(String method, String url, Map<String, String> headers, byte[] body) {
}
