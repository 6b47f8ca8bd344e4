package su.obvaza.max.spel.adapter;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

import su.obvaza.max.spel.SpelEvaluator;
import su.obvaza.max.usecase.port.TransmuteTextPort;

@RequiredArgsConstructor
public final class TransmuteTextPortImpl implements TransmuteTextPort {
	private final SpelEvaluator spelEvaluator;

	/**
	 * Empty or null text is returned unchanged. Otherwise every ${...} expression is evaluated for
	 * this client.
	 */
	@Override
	public String transmuteText(final String text, final Long clientId) {
		if (StringUtils.isEmpty(text))
			return text; // ничего не делать, текст пустой
		// использование текстового парсера для вычисления выражений внутри "${...}"
		return spelEvaluator.calculate(text, clientId);
	}
}
