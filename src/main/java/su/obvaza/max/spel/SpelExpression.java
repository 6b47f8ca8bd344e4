/*
 * Parses one SpEL string once in the constructor and evaluates it on each calculate call against a
 * fresh restricted context. Caller variables and every added module become #variables, so an
 * expression such as #BonusModule.balance() reaches module methods. Parse failures surface as
 * IllegalArgumentException.
 */
package su.obvaza.max.spel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.springframework.expression.Expression;
import org.springframework.expression.spel.SpelParseException;
import org.springframework.expression.spel.SpelParserConfiguration;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.yaml.snakeyaml.parser.ParserException;

import su.obvaza.max.spel.module.SpelModule;

public final class SpelExpression<R> {
	private final Expression expression;
	private final Collection<SpelModule> modules;

	public SpelExpression(final String strExpression) {
		this.modules = new ArrayList<>();
		var configuration = configure();
		var parser = new SpelExpressionParser(configuration);
		try {
			this.expression = parser.parseExpression(strExpression);
		} catch (ParserException | SpelParseException | IllegalStateException ex) {
			// Wrapping lets callers catch one unchecked type for bad syntax instead of several
			// parser exceptions.
			throw new IllegalArgumentException("Ошибка в синтаксисе SpEL выражения", ex);
		}
	}

	public void addModule(SpelModule module) {
		this.modules.add(module);
	}

	public R calculate(final Map<String, Object> params) {
		var context = SimpleEvaluationContext.forReadOnlyDataBinding()
				.withInstanceMethods()
				.build();
		if (params != null) {
			params.forEach(context::setVariable);
		}
		for (SpelModule module : modules) {
			// Modules are set after params, so a module's simple class name overrides any param
			// with the same key.
			context.setVariable(module.getName(), module);
		}
		return (R) expression.getValue(context);
	}

	private static SpelParserConfiguration configure() {
		return new SpelParserConfiguration(true, true);
	}
}
