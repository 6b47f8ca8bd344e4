/*
 * Renders data as a Code 128 barcode. DataEncoder builds a ZXing bit matrix from the shared width
 * and the linear-code height, and MatrixToImageWriter converts that matrix into a black-and-white
 * image.
 */
package su.obvaza.max.image.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;

import su.obvaza.max.image.util.DataEncoder;

public class Code128Generator implements BarcodeGenerator {

    private final Integer codeWidth;

    private final Integer linearCodeHeight;

    public Code128Generator(Integer codeWidth, Integer linearCodeHeight) {
        this.codeWidth = codeWidth;
        this.linearCodeHeight = linearCodeHeight;
    }

    @Override
    public BufferedImage generate(String data) throws IOException {
        // Sizes are preferred values; ZXing may return a larger matrix when the data needs more
        // modules.
        var matrix = DataEncoder.encode(data, BarcodeFormat.CODE_128, codeWidth, linearCodeHeight);
        return MatrixToImageWriter.toBufferedImage(matrix);
    }

}
