/*
 * Marker type for the per-chat draft that a session stores.
 */
package su.obvaza.max.session;

public interface DialogDraft {
}
