/*
 * Contract for turning a data string into a barcode image.
 */
package su.obvaza.max.image.barcode;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface BarcodeGenerator {

    BufferedImage generate(String data) throws IOException;

}
