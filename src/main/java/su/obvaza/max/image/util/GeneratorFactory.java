/*
 * Maps a BarcodeType to a new generator on each call. QR and DataMatrix get the shared width with
 * the 2D height, and Code 128 gets the shared width with the linear height.
 */
package su.obvaza.max.image.util;

import lombok.experimental.UtilityClass;

import su.obvaza.max.image.barcode.BarcodeGenerator;
import su.obvaza.max.image.barcode.Code128Generator;
import su.obvaza.max.image.barcode.DataMatrixGenerator;
import su.obvaza.max.image.barcode.QRCodeGenerator;
import su.obvaza.max.image.barcode.UnknownBarcodeGenerator;
import su.obvaza.max.image.types.BarcodeType;

@UtilityClass
public class GeneratorFactory {

    public static BarcodeGenerator getGenerator(BarcodeType type, Integer codeWidth,
                                                Integer code2DHeight, Integer linearCodeHeight) {
        // A null type throws NullPointerException here, as the switch can't match null.
        return switch (type) {
            case QRCODE -> new QRCodeGenerator(codeWidth, code2DHeight);
            case DATAMATRIX -> new DataMatrixGenerator(codeWidth, code2DHeight);
            case CODE128 -> new Code128Generator(codeWidth, linearCodeHeight);
            // UNKNOWN and any other value get the generator that returns null.
            default -> new UnknownBarcodeGenerator();
        };
    }

}
