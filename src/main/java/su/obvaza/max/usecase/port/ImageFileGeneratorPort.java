/*
 * Produces a list of image files for a card number. It fails through a sealed error with two
 * cases: no display formats configured, and a failure while formatting the barcode.
 */
package su.obvaza.max.usecase.port;

import java.io.File;
import java.util.List;

import su.obvaza.max.common.error.BusinessError;

public interface ImageFileGeneratorPort {
    List<File> generate(String cardNumber) throws ImageFileGeneratorError;

    /**
     * Neither subtype takes arguments or a cause, so each case always yields the same code and
     * message.
     */
    sealed abstract  class ImageFileGeneratorError extends BusinessError {
        private static final long serialVersionUID = 1L;
        protected ImageFileGeneratorError(String code, String message) {
            super(code, message);
        }

        /**
         * Не заданы форматы отображения карт
         */
        public static final class EmptyBarcodeFormatError extends ImageFileGeneratorError {
            private static final long serialVersionUID = 1L;
            public EmptyBarcodeFormatError() {
                super("emptyBarcodeFormatError", "Не заданы форматы отображения карт.");
            }
        }

        /**
         * Ошибка при генерации штрих-кода.
         */
        public static final class BarcodeFormatError extends ImageFileGeneratorError {
            private static final long serialVersionUID = 1L;
            public BarcodeFormatError() {
                super("barcodeFormatError", "Произошла ошибка во время форматирования штрих-кода.");
            }
        }
    }
}
