/*
 * Returns the client for an id by delegating directly to the client extractor port, with no checks
 * or error mapping of its own.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.usecase.ExtractClientUseCase;
import su.obvaza.max.usecase.port.ClientExtractorPort;

/**
 * UseCase for extracting client by id.
 */
@RequiredArgsConstructor
public final class ExtractClientUseCaseImpl implements ExtractClientUseCase {

	private final ClientExtractorPort clientExtractorPort;

	@Override
	public Client extractById(Long id) {
		return clientExtractorPort.getClientById(id);
	}
}
