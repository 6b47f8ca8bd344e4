/*
 * Toggles the client's promotion subscription and replies with a short message followed by the
 * profile screen. The client is first resolved from the chat id, and its own id is the key for the
 * personal data lookup and for the update queue. The saved record, not the copy read before the
 * save, feeds both the queue and the view.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.TextWithNextScreenResult;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.profile.ClientUpdateQueueHandler;
import su.obvaza.max.profile.view.ProfileView;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;
import su.obvaza.max.usecase.ExtractClientUseCase;
import su.obvaza.max.usecase.UpdateClientInfoOnEditUseCase;

@RequiredArgsConstructor
public final class ConfirmPromotionSubscriptionCallbackHandler implements CallbackHandler {

    private final ExtractClientUseCase extractClientUseCase;
    private final ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;
    private final UpdateClientInfoOnEditUseCase updateClientInfoOnEditUseCase;
    private final ClientUpdateQueueHandler clientUpdateQueueHandler;
    private final RegistrationFieldConfig registrationFieldConfig;
    private final boolean unsubscribeAllowed;

    @Override
    public String id() {
        return "profile.promotion.confirm";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        final Client client = extractClientUseCase.extractById(chatId);
        final ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(client.getId());
        // The new state is the inverse of the stored one. A subscribed client gets false here, and
        // the unsubscribed_post_message key is chosen below.
        final boolean subscribed = !personalData.isSubscribedToPromotion();
        final ClientPersonalData updatedPersonalData = updateClientInfoOnEditUseCase.save(
                personalData.withPromotionSubscription(subscribed)
        );
        clientUpdateQueueHandler.enqueue(client.getId(), updatedPersonalData);

        // Builds the same profile screen that ProfileCallbackHandler returns, but from the
        // just-saved data, so the screen already shows the new subscription state.
        final CommandResult profile = ProfileView.profile(
                "client_edit_prompt",
                client,
                updatedPersonalData,
                registrationFieldConfig,
                unsubscribeAllowed
        );
        // The message key is chosen by the new state, and the profile is passed in as the screen
        // to show after that text.
        return new TextWithNextScreenResult(
                subscribed ? "subscribed_post_message" : "unsubscribed_post_message",
                profile
        );
    }
}
