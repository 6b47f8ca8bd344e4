package su.obvaza.max.spel;

import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.expression.EvaluationException;

import su.obvaza.max.spel.factory.BonusModuleFactory;
import su.obvaza.max.spel.factory.ClientModuleFactory;
import su.obvaza.max.spel.factory.CounterModuleFactory;

@Slf4j
@RequiredArgsConstructor
public final class SpelEvaluator {
	private final BonusModuleFactory bonusModuleFactory;
	private final CounterModuleFactory counterModuleFactory;
	private final ClientModuleFactory clientModuleFactory;

	/**
	 * Replaces each ${...} with its SpEL result, e.g. "Balance: ${#BonusModule.balance()}" becomes
	 * "Balance: 123.45" for a stored balance of 12345.
	 */
	public String calculate(final String text, final Long clientId) {
		if (StringUtils.isEmpty(text))
			return text; // ничего не делать, текст пустой

		// An expression cannot contain "}", because the match stops at the first one.
		final var localePattern = Pattern.compile("\\$\\{([^}]*)\\}"); // ${...}
		final var matcher = localePattern.matcher(text);
		var calculatedText = text;

		// создать spel-модули для клиента, общие для всех выражений текста
		final var bonusModule = bonusModuleFactory.create(clientId);
		final var counterModule = counterModuleFactory.create(clientId);
		final var clientModule = clientModuleFactory.create(clientId);

		// Matching runs over the original text, but replace() swaps every literal copy, so a
		// repeated placeholder is replaced at its first match.
		while (matcher.find()) {
			// The modules' Guava caches throw UncheckedExecutionException when a loader fails at
			// runtime; a syntax error throws IllegalArgumentException.
			try {
				final var spel = new SpelExpression<>(matcher.group(1));
				spel.addModule(bonusModule);
				spel.addModule(counterModule);
				spel.addModule(clientModule);
				// A null result (e.g. no end date) is left empty.
				final String result = Objects.toString(spel.calculate(new HashMap<>()), "");
				calculatedText = calculatedText.replace(matcher.group(0), result);
			} catch (EvaluationException | UncheckedExecutionException | IllegalArgumentException e) {
				log.error("ClientId {}, Text {}", clientId, text, e);
				// при исключении заменить выражение в итоговом тексте на "---"
				calculatedText = calculatedText.replace(matcher.group(0), "---");
			}
		}
		return calculatedText;
	}
}
