/*
 * Adds welcome bonuses to a card only when the resolver port says they are due, and reports
 * whether they were added.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.usecase.WelcomeBonusesAccrualUseCase;
import su.obvaza.max.usecase.port.WelcomeBonusResolverPort;

/**
 * UseCase for adding welcome bonuses to client.
 */
@RequiredArgsConstructor
public final class WelcomeBonusesAccrualUseCaseImpl implements WelcomeBonusesAccrualUseCase {

	private final WelcomeBonusResolverPort welcomeBonusResolverPort;

	@Override
	public boolean execute(String card) {
		// Short-circuit && skips addWelcomeBonus whenever shouldAddWelcomeBonus returns false.
		return welcomeBonusResolverPort.shouldAddWelcomeBonus(card) && welcomeBonusResolverPort.addWelcomeBonus(card);
	}

}
