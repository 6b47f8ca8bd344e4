/*
 * Replies to main.card with a card image generated for the chat. The image is bundled with the
 * return_to_start key and the main.menu id, which is the id that MainMenuCallbackHandler answers
 * to.
 */
package su.obvaza.max.callback.callbacks;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.command.dto.CardImageResult;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.usecase.GenerateCardImageUseCase;

@RequiredArgsConstructor
public final class ShowCardCallbackHandler implements CallbackHandler {

    private final GenerateCardImageUseCase generateCardImageUseCase;

    @Override
    public String id() {
        return "main.card";
    }

    @Override
    public CommandResult execute(final Long chatId) throws CallbackHandler.CallBackError.CallbackImageGenerationError {
        try {
            return new CardImageResult(
                    generateCardImageUseCase.generate(chatId),
                    "return_to_start",
                    "main.menu"
            );
        } catch (GenerateCardImageUseCase.GenerateCardImageError e) {
            throw new CallbackHandler.CallBackError.CallbackImageGenerationError(e.getMessage());
        }
    }
}
