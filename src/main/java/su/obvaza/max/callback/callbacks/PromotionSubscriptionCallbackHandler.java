/*
 * Opens the promotion subscription confirmation screen from the chat's current personal data.
 * Nothing changes here; the handler with id profile.promotion.confirm does the toggle.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.profile.view.PromotionSubscriptionView;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;

@RequiredArgsConstructor
public final class PromotionSubscriptionCallbackHandler implements CallbackHandler {

    private final ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;

    @Override
    public String id() {
        return "profile.promotion";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        // The data is read by chat id directly, unlike the confirm handler, which resolves the
        // client first.
        final ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(chatId);
        return PromotionSubscriptionView.confirmation(personalData);
    }
}
