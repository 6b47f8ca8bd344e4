// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

import java.util.Set;

/** A webhook subscription: where to post and which update types. */
public record Subscription(String url, Set<UpdateType> updateTypes) {
}
