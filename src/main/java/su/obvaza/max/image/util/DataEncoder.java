/*
 * Encodes a string into a ZXing bit matrix for the given format and size, with the character set
 * fixed to UTF-8.
 */
package su.obvaza.max.image.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import lombok.experimental.UtilityClass;

@UtilityClass
public class DataEncoder {

    public static BitMatrix encode(String data, BarcodeFormat format, int width, int height) throws IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Lets non-ASCII text be encoded instead of relying on the format's default character set.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        Writer writer = new MultiFormatWriter();
        try {
            return writer.encode(data, format, width, height, hints);
        } catch (WriterException e) {
            // Wrapping in IOException lets ImageFileGenerator's single catch handle encoding
            // failures as well as write failures.
            throw new IOException(e);
        }
    }

}
