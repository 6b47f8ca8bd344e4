package su.obvaza.max.domain.util;

import java.util.regex.Pattern;

public class EmailValidator {

    /**
     * One "@" between a local part and a dotted domain, with no spaces, e.g. "ivan@mail.ru".
     */
    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[\\w.%+-]+@[\\p{L}\\d-]+(\\.[\\p{L}\\d-]+)*\\.\\p{L}{2,}$");

    /**
     * Null fails.
     */
    public boolean validate(String email) {
        // matches() needs the whole string to fit, so surrounding spaces fail.
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }
}
