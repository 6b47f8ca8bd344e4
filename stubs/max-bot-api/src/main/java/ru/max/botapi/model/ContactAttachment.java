// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.model;

public record ContactAttachment(ContactPayload payload) implements Attachment {

    /** The shared contact as vCard text. */
    public record ContactPayload(String vcfInfo) {
    }
}
