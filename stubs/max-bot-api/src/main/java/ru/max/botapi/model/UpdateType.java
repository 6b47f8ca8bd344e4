// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public enum UpdateType {
    MESSAGE_CREATED, MESSAGE_CALLBACK, BOT_STARTED
}
