/*
 * Turns a text into its final form for a chat in two steps: the locale port parses the raw text
 * first, then the transmute port rewrites the parsed result using the chat id.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.usecase.TransformTextUseCase;
import su.obvaza.max.usecase.port.ParseLocaleTextPort;
import su.obvaza.max.usecase.port.TransmuteTextPort;

/**
 * UseCase for transforming text.
 */
@RequiredArgsConstructor
public final class TransformTextUseCaseImpl implements TransformTextUseCase {

	private final TransmuteTextPort transmuteTextPort;
	private final ParseLocaleTextPort parseLocaleTextPort;

	@Override
	public String transform(String text, Long chatId) {
		String parsedText = parseLocaleTextPort.parse(text);
		return transmuteTextPort.transmuteText(parsedText, chatId);
	}
}
