/*
 * Passes the caller's arguments unchanged to the card creator port and maps the port's failure to
 * the use case's single error.
 */
package su.obvaza.max.usecase.interactor;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.usecase.CreateCardUseCase;
import su.obvaza.max.usecase.port.CardCreatorPort;

/**
 * Use case for creating card.
 */
@RequiredArgsConstructor
public final class CreateCardUseCaseImpl implements CreateCardUseCase {

	private final CardCreatorPort cardCreatorPort;

	@Override
	public void execute(ClientPersonalData clientPersonalData, String phoneNumber, boolean issueToExistingClient)
			throws CreateCardError {
		try {
			cardCreatorPort.createNewCard(clientPersonalData, phoneNumber, issueToExistingClient);
		} catch (CardCreatorPort.CardCreatorError e) {
			// The port error's details are dropped, so callers always get the fixed code and
			// description.
			throw new CreateCardError.CreateCardException();
		}
	}
}
