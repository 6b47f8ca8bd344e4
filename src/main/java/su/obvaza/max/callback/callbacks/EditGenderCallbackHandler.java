/*
 * Starts a gender edit for the chat. If startEdit returns true, the reply is a gender selection
 * view rather than a text prompt; if it returns false, the reply is the command-in-progress view.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.profile.ProfileEditMessageHandler;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.profile.view.ProfileView;

@RequiredArgsConstructor
public final class EditGenderCallbackHandler implements CallbackHandler {

    private final ProfileEditMessageHandler profileEditMessageHandler;

    @Override
    public String id() {
        return "edit.gender";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        // The GENDER field passed here must match the selection view shown on success.
        return profileEditMessageHandler.startEdit(chatId, ProfileEditField.GENDER)
                ? ProfileView.selectGender()
                : ProfileView.commandInProgress();
    }
}
