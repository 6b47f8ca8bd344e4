/*
 * Shows the client's profile screen. The client is found by chat id, its personal data is read by
 * the client's own id, and both are rendered with the client_edit_prompt key, the field config and
 * the unsubscribe flag. Nothing is saved or queued here.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.profile.view.ProfileView;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;
import su.obvaza.max.usecase.ExtractClientUseCase;

@RequiredArgsConstructor
public final class ProfileCallbackHandler implements CallbackHandler {

    private final ExtractClientUseCase extractClientUseCase;
    private final ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase;
    private final RegistrationFieldConfig registrationFieldConfig;
    private final boolean unsubscribeAllowed;

    @Override
    public String id() {
        return "main.profile";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        final Client client = extractClientUseCase.extractById(chatId);
        // The data is keyed by client.getId() rather than by chatId, the same way as in the
        // promotion-confirm handler.
        final ClientPersonalData personalData = extractClientPersonalDataUseCase.extract(client.getId());

        // Uses the same arguments as the profile built after a subscription toggle, so both paths
        // render an identical screen for identical data.
        return ProfileView.profile(
                "client_edit_prompt",
                client,
                personalData,
                registrationFieldConfig,
                unsubscribeAllowed
        );
    }
}
