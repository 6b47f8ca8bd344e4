/*
 * Turns HTML-formatted texts into plain chat text using two precompiled patterns and no state.
 */
package su.obvaza.max.spel.util;

import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

import org.apache.commons.text.StringEscapeUtils;

@UtilityClass
public class HtmlParser {

    private static final Pattern TAG = Pattern.compile("</?[a-zA-Z][^<>]*>");
    private static final Pattern LINE_BREAK_TAG = Pattern.compile("(?i)<br\\s*/?>|</p\\s*>");

    /**
     * Turns HTML markup into the plain text a chat shows: line breaks and paragraph ends become line
     * breaks, other tags drop, entities are decoded and the edges are stripped. A text without markup
     * comes back unchanged.
     */
    public static String parse(String text) {
        // A text such as "a < b" or "&amp;" contains no tag, so it is returned as is, with its
        // entities left undecoded.
        if (text == null || !TAG.matcher(text).find()) {
            return text;
        }
        // Breaks are inserted before tags are stripped, or <br> would vanish with them.
        // "<p>Hi</p><p>Bye</p>" becomes "<p>Hi\n<p>Bye\n", and then "Hi\nBye".
        final String withBreaks = LINE_BREAK_TAG.matcher(text).replaceAll("\n");
        return StringEscapeUtils.unescapeHtml4(TAG.matcher(withBreaks).replaceAll("")).strip();
    }
}
