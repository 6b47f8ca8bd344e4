package su.obvaza.max.usecase.port;

public interface ParseLocaleTextPort {
    /**
     * Takes a locale string and returns text, with no checked error declared.
     */
    String parse(String locale);
}
