/*
 * Reads a client's personal data by chat id straight from the extractor port, which treats the
 * chat id as the client id; the port's result, null included, is returned as is.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;

/**
 * UseCase for extracting client personal data.
 */
@RequiredArgsConstructor
public final class ExtractClientPersonalDataUseCaseImpl implements ExtractClientPersonalDataUseCase {

	private final ClientPersonalDataExtractorPort clientPersonalDataExtractorPort;

	@Override
	public ClientPersonalData extract(Long chatId) {
		return clientPersonalDataExtractorPort.extractByClientId(chatId);
	}
}
