// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

/** One long-polling answer: the updates and the marker to ask from next. */
public record UpdateList(java.util.List<Update> updates, Long marker) {
}
