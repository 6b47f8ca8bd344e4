package su.obvaza.max.usecase;

/**
 * UseCase for adding welcome bonuses to client.
 */
public interface WelcomeBonusesAccrualUseCase {

	/**
	 * Adds welcome bonuses to client.
	 * @param card card number
	 * @return true if welcome bonuses should be added and are added, false otherwise
	 */
	boolean execute(String card);
}
