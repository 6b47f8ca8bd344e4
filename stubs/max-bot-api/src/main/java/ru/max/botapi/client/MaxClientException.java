// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

public class MaxClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MaxClientException(String message) {
        super(message);
    }

    public MaxClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
