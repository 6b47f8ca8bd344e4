package su.obvaza.max.usecase;

import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;

/**
 * UseCase for saving client with phone number and card.
 */
public interface GetClientWithCardUseCase {

	/**
	 * Creates client with formatted phone number and card and saves it.
	 * @param clientId for whom set card
	 * @param phoneNumber phone number of client
	 * @param card card object
	 * @return updated client
	 */
	Client execute(Long clientId, String phoneNumber, Card card);
}
