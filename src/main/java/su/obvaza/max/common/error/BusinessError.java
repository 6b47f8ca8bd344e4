/*
 * Base checked exception for business-logic failures that carries a code alongside the message;
 * subclasses create it only through the protected constructors.
 */
package su.obvaza.max.common.error;

import java.io.Serial;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Ошибки, сопутствующие бизнес-логике.
 */
@Getter
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class BusinessError extends Exception {

    @Serial
    private static final long serialVersionUID = 6158896998521040381L;

    private final String code;

    protected BusinessError(String code, String message) {
        // No cause is set, suppression stays enabled, and the stack trace is not writable, so no
        // stack trace is captured when the error is created.
        super(message, null, true, false);
        this.code = code;
    }

}
