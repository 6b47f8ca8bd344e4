/*
 * Flips the client's consent to receive cash documents by email and shows the receipt settings
 * again. The record is read by chat id, saved with the flag inverted, queued under the saved
 * record's id, and then rendered from that saved copy.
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
public final class SendDocumentByEmailCallbackHandler implements CallbackHandler {

    private final ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;
    private final UpdateClientInfoOnEditUseCase updateClientInfoOnEditUseCase;
    private final ClientUpdateQueueHandler clientUpdateQueueHandler;

    @Override
    public String id() {
        return "profile.receipts.email";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        final ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(chatId);
        final ClientPersonalData updatedPersonalData = updateClientInfoOnEditUseCase.save(
                personalData.withConsentToSendCashDocumentByEmail(!personalData.isConsentToSendCashDocumentByEmail())
        );
        // The copy returned by save is used here and in the view, so the queue and the screen both
        // carry the flipped flag.
        clientUpdateQueueHandler.enqueue(updatedPersonalData.getId(), updatedPersonalData);
        return ReceiptSettingsView.settings(updatedPersonalData);
    }
}
