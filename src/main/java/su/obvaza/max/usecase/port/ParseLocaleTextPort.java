package su.obvaza.max.usecase.port;

public interface ParseLocaleTextPort {
    /**
     * Takes a text with locale keys and returns the localized text, with no checked error declared.
     */
    String parse(String text);
}
