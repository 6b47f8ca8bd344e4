/*
 * Shows the receipt settings screen from the chat's current personal data, read by chat id, and
 * saves nothing. The print, email and phone toggle handlers return this same view after they save.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.profile.view.ReceiptSettingsView;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;

@RequiredArgsConstructor
public final class ReceiptSettingsCallbackHandler implements CallbackHandler {

    private final ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;

    @Override
    public String id() {
        return "profile.receipts";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        final ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(chatId);
        return ReceiptSettingsView.settings(personalData);
    }
}
