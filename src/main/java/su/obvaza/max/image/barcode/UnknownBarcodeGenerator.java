/*
 * Generator that yields no image, so ImageFileGenerator writes no file for it.
 */
package su.obvaza.max.image.barcode;

import java.awt.image.BufferedImage;

public class UnknownBarcodeGenerator implements BarcodeGenerator {
    @Override
    public BufferedImage generate(String data) {
        return null;
    }
}
