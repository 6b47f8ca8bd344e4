/*
 * Turns one data string into PNG temp files, one per configured barcode format. For each format it
 * asks GeneratorFactory for a generator, encodes the data and adds a white frame with
 * BufferedImageBorder. ImageIO then writes the framed image to a new temp file. A format whose
 * generator returns null gets no file. On an IOException the files written so far are deleted and
 * the port's error is thrown.
 */
package su.obvaza.max.image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import su.obvaza.max.image.types.BarcodeType;
import su.obvaza.max.image.util.BufferedImageBorder;
import su.obvaza.max.image.util.GeneratorFactory;
import su.obvaza.max.usecase.port.ImageFileGeneratorPort;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public final class ImageFileGenerator {

    /**
     * Formats to render; the set's iteration order decides the order of the returned files.
     */
    Set<BarcodeType> barcodeFormats;

    /**
     * White border, in pixels, added on each side of every image.
     */
    Integer frameSize;

    Integer codeWidth;

    Integer code2DHeight;

    /**
     * Height used only for Code 128; QR and DataMatrix take code2DHeight.
     */
    Integer linearCodeHeight;

    public List<File> generateCodesFiles(String data) throws ImageFileGeneratorPort.ImageFileGeneratorError {
        // Falls back to a QR code when no format is configured
        if (barcodeFormats.isEmpty()) {
            barcodeFormats.add(BarcodeType.QRCODE);
        }
        var files = new ArrayList<File>();
        try {
            for (var type : barcodeFormats) {
                var image = GeneratorFactory.getGenerator(type, codeWidth, code2DHeight, linearCodeHeight).generate(data);
                // UNKNOWN yields null, so the returned list can be shorter than the set, or empty.
                if (image != null) {
                    // The enum name is the prefix and a random UUID the suffix, so names don't
                    // collide, but the file has no .png ending.
                    var tempFile = File.createTempFile(type.toString(), UUID.randomUUID().toString());
                    ImageIO.write(BufferedImageBorder.frameImage(image, frameSize), "png", tempFile);
                    files.add(tempFile);
                }
            }
            return files;
        } catch (IOException e) {
            // Any encoding or write failure maps here; files already created are deleted.
            files.forEach(File::delete);
            throw new ImageFileGeneratorPort.ImageFileGeneratorError.BarcodeFormatError();
        }
    }

}
