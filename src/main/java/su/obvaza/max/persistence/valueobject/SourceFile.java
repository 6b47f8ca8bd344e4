/*
 * File bytes with a name and media type; record equality compares the array by reference.
 */
package su.obvaza.max.persistence.valueobject;

public record SourceFile(byte[] content, String fileName, String mediaType) {}
