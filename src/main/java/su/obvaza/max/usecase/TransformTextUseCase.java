package su.obvaza.max.usecase;

/**
 * UseCase for transforming text.
 */
public interface TransformTextUseCase {

	/**
	 * Transforms text to client-friendly view.
	 * @param text sample text
	 * @param chatId chat id
	 * @return transformed text
	 */
	String transform(String text, Long chatId);
}
