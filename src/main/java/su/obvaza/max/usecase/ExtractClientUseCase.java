package su.obvaza.max.usecase;

import su.obvaza.max.domain.entity.Client;

/**
 * UseCase for extracting client by id.
 */
public interface ExtractClientUseCase {

	/**
	 * Extracts client by id.
	 * @param chatId chat id
	 * @return client
	 */
	Client extractById(Long chatId);
}
