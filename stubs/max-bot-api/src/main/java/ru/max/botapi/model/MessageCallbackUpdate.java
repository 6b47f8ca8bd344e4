// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public record MessageCallbackUpdate(Long timestamp, Callback callback, Message message) implements Update {

    @Override
    public UpdateType updateType() {
        return UpdateType.MESSAGE_CALLBACK;
    }

    /** A press on a callback button: the answer id and the button payload. */
    public record Callback(String callbackId, String payload) {
    }
}
