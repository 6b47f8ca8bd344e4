package su.obvaza.max.usecase;

import su.obvaza.max.domain.entity.ClientPersonalData;

/**
 * UseCase for updating client information on edit.
 */
public interface UpdateClientInfoOnEditUseCase {

	/**
	 * Saves client personal data information that is changed by editing.
	 * @param clientPersonalData client personal data object
	 * @return saved client personal data
	 */
	ClientPersonalData save(ClientPersonalData clientPersonalData);
}
