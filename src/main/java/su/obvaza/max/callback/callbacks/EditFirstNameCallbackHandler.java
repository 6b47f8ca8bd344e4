/*
 * Starts a first-name edit for the chat. If startEdit returns true, the reply is the first-name
 * input prompt; if it returns false, the reply is the command-in-progress view.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.profile.ProfileEditMessageHandler;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.profile.view.ProfileView;

@RequiredArgsConstructor
public final class EditFirstNameCallbackHandler implements CallbackHandler {

    private final ProfileEditMessageHandler profileEditMessageHandler;

    @Override
    public String id() {
        return "edit.firstname";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        // The FIRST_NAME field passed here must match the prompt shown, or the user would be asked
        // for one value while another is being edited.
        return profileEditMessageHandler.startEdit(chatId, ProfileEditField.FIRST_NAME)
                ? ProfileView.inputFirstName()
                : ProfileView.commandInProgress();
    }
}
