/*
 * Starts a birthday edit for the chat. If startEdit returns true, the reply is the birth-year
 * input prompt; if it returns false, the reply is the command-in-progress view instead.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.profile.ProfileEditMessageHandler;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.profile.view.ProfileView;

@RequiredArgsConstructor
public final class EditBirthDayCallbackHandler implements CallbackHandler {

    private final ProfileEditMessageHandler profileEditMessageHandler;

    @Override
    public String id() {
        return "edit.birthday";
    }

    @Override
    public CommandResult execute(final Long chatId) {
        // The field passed is BIRTH_DAY, while the prompt shown on success is the birth-year
        // input.
        return profileEditMessageHandler.startEdit(chatId, ProfileEditField.BIRTH_DAY)
                ? ProfileView.inputBirthYear()
                : ProfileView.commandInProgress();
    }
}
