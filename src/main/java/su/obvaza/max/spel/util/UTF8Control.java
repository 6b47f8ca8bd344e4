/*
 * A ResourceBundle.Control that getBundle can use to load .properties bundles explicitly decoded
 * as UTF-8.
 */
package su.obvaza.max.spel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads .properties bundles as UTF-8; other formats are left to the default control.
 */
public final class UTF8Control extends ResourceBundle.Control {

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        if (!"java.properties".equals(format)) {
            return super.newBundle(baseName, locale, format, loader, reload);
        }
        final String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        final InputStream stream = loader.getResourceAsStream(resourceName);
        // Returning null tells getBundle this candidate does not exist, so it moves on to the next
        // locale in its chain.
        if (stream == null) {
            return null;
        }
        // Closing the reader closes the stream too. Bytes that are not valid UTF-8 become U+FFFD
        // rather than causing an error.
        try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}
