package su.obvaza.max.usecase;

import su.obvaza.max.domain.entity.Client;

/**
 * UseCase for joining client to bot and extracting client.
 */
public interface JoinClientUseCase {

	/**
	 * Returns existing client or creates and saves a new one.
	 * @param chatId chat identifier of the client
	 * @return existing or newly created client
	 */
	Client execute(Long chatId);
}
