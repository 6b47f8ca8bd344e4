// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

public record MaxResponse(int statusCode, String body) {
}
