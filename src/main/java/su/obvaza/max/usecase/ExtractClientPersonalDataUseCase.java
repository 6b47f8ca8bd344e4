package su.obvaza.max.usecase;

import su.obvaza.max.domain.entity.ClientPersonalData;

/**
 * UseCase for extracting client personal data.
 */
public interface ExtractClientPersonalDataUseCase {

	/**
	 * Extracts client personal data by chat id.
	 * @param chatId chat id
	 * @return client personal data
	 */
	ClientPersonalData extract(Long chatId);
}
