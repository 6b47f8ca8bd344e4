/*
 * Abstract base for licence failures, made a ServletException so it fits signatures that declare
 * that type; both constructors are protected, so only subclasses create instances.
 */
package su.obvaza.max.max.api.exception;

import static lombok.AccessLevel.PROTECTED;

import jakarta.servlet.ServletException;

import lombok.NoArgsConstructor;

@NoArgsConstructor(access = PROTECTED)
public abstract class LicenceError extends ServletException {

    private static final long serialVersionUID = 1L;

    protected LicenceError(String message) {
        super(message);
    }

}
