/*
 * Flips the client's always-print consent for cash documents and shows the receipt settings again.
 * The steps run in order: read the record by chat id, save it with the flag inverted, queue the
 * saved record under its own id, then render it.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.profile.ClientUpdateQueueHandler;
import su.obvaza.max.profile.view.ReceiptSettingsView;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;
import su.obvaza.max.usecase.UpdateClientInfoOnEditUseCase;

@RequiredArgsConstructor
public final class AlwaysPrintDocumentCallbackHandler implements CallbackHandler {

    private final ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;
    private final UpdateClientInfoOnEditUseCase updateClientInfoOnEditUseCase;
    private final ClientUpdateQueueHandler clientUpdateQueueHandler;

    @Override
    public String id() {
        return "profile.receipts.print";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        final ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(chatId);
        // Each press inverts the stored value, so a false flag is saved as true, and a second
        // press saves it back to false.
        final ClientPersonalData updatedPersonalData = updateClientInfoOnEditUseCase.save(
                personalData.withConsentToAlwaysPrintCashDocument(!personalData.isConsentToAlwaysPrintCashDocument())
        );
        // The copy returned by save is used here and in the view, so the queue and the screen both
        // show the flipped flag.
        clientUpdateQueueHandler.enqueue(updatedPersonalData.getId(), updatedPersonalData);
        return ReceiptSettingsView.settings(updatedPersonalData);
    }
}
