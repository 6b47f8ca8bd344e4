/*
 * Localizes text for the ru locale. After the text passes through HtmlParser, the whole result is
 * first tried as a bundle key. If no bundle resolves it, each %{key} marker inside is replaced by
 * its bundle value. Lookups try the main bundle and then the sample bundle, loading from a
 * configured directory when one is set and from the classpath locale package otherwise.
 */
package su.obvaza.max.spel.adapter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import su.obvaza.max.spel.util.HtmlParser;
import su.obvaza.max.spel.util.UTF8Control;
import su.obvaza.max.usecase.port.ParseLocaleTextPort;

@RequiredArgsConstructor
public final class ParseLocaleTextPortImpl implements ParseLocaleTextPort {
	private static final String LOCALE_FILE_BASE_NAME = "MessagesBundle";
	private static final String SAMPLE_LOCALE_FILE_BASE_NAME = "Sample_MessagesBundle";
	private static final Locale RU_LOCALE = Locale.of("ru");
	private static final Pattern LOCALE_KEY_MARKER = Pattern.compile("%\\{([^}]+)}");
	private final String localeDirPath;

	@Override
	public String parse(final String text) {
		if (text == null) return null;
		final String formattedText = HtmlParser.parse(text);
		final String localizedMessage = localize(formattedText); // попытаться найти весь текст как ключ локали
		if (localizedMessage != null) return localizedMessage;
		// Example: in "Итого: %{ bonus.title }" the trimmed key "bonus.title" is looked up; a
		// marker whose key resolves nowhere stays in the text unchanged.
		return LOCALE_KEY_MARKER.matcher(formattedText).replaceAll(this::replaceMarker); // выполнить поиск нужных частей для преобразования в Локаль
	}

	private String replaceMarker(@NotNull MatchResult marker) {
		final String localizedMessage = localize(marker.group(1).trim()); // передать данные из Локали
		// quoteReplacement keeps $ and \ in a localized value from being read as group references
		// by replaceAll.
		return Matcher.quoteReplacement(localizedMessage != null ? localizedMessage : marker.group());
	}

	private String localize(final String key) {
		try {
			return localizeFromFile(LOCALE_FILE_BASE_NAME, key);
		} catch (MissingResourceException | IOException ex) {
			try {
				return localizeFromFile(SAMPLE_LOCALE_FILE_BASE_NAME, key);
			} catch (MissingResourceException | IOException fallbackEx) {
				return null;
			}
		}
	}

	private String localizeFromFile(String fileName, String text) throws IOException {
		// Если в конфиге указан путь до папки с файлом локализации - тогда использовать этот файл для локализации
		if (StringUtils.isNotBlank(localeDirPath)) {
			var file = new File(localeDirPath);
			var urls = new URL[]{file.toURI().toURL()};
			// A new loader is built and closed for each single lookup; its parent is the context
			// class loader, so classpath resources stay visible.
			try (var loader = new URLClassLoader(urls, Thread.currentThread().getContextClassLoader())) {
				var bundle = ResourceBundle.getBundle(fileName, RU_LOCALE, loader, new UTF8Control());
				return bundle.getString(text);
			}
		} else {
			return ResourceBundle.getBundle("locale." + fileName, RU_LOCALE, new UTF8Control()).getString(text);
		}
	}
}
