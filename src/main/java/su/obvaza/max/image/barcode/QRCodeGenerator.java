/*
 * Renders data as a QR code. DataEncoder builds a ZXing bit matrix from the shared width and the
 * 2D height, and MatrixToImageWriter converts that matrix into a black-and-white image.
 */
package su.obvaza.max.image.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;

import su.obvaza.max.image.util.DataEncoder;

public class QRCodeGenerator implements BarcodeGenerator {

    private final Integer codeWidth;

    private final Integer code2DHeight;

    public QRCodeGenerator(Integer codeWidth, Integer code2DHeight) {
        this.codeWidth = codeWidth;
        this.code2DHeight = code2DHeight;
    }

    @Override
    public BufferedImage generate(String data) throws IOException {
        // Sizes are preferred values; ZXing may return a larger matrix when the data needs more
        // modules.
        var matrix = DataEncoder.encode(data, BarcodeFormat.QR_CODE, codeWidth, code2DHeight);
        return MatrixToImageWriter.toBufferedImage(matrix);
    }
}
