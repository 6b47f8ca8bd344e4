/*
 * Copies an image onto a larger 1-bit canvas so that it gets a white border of frameSize pixels on
 * each side.
 */
package su.obvaza.max.image.util;

import java.awt.Color;
import java.awt.image.BufferedImage;

import lombok.experimental.UtilityClass;

@UtilityClass
public class BufferedImageBorder {

    public static BufferedImage frameImage(BufferedImage image, Integer frameSize) {
        // Each dimension grows by twice the frame: a 200x200 code with frameSize 10 becomes
        // 220x220.
        var framedImage = new BufferedImage(image.getWidth() + frameSize * 2, image.getHeight() + frameSize * 2, BufferedImage.TYPE_BYTE_BINARY);

        var g = framedImage.createGraphics();
        g.setColor(Color.WHITE);
        g.setBackground(Color.WHITE);
        // A new binary image starts all black, so the fill must come before the code is drawn.
        g.fillRect(0, 0, framedImage.getWidth(), framedImage.getHeight());

        g.drawImage(image, frameSize, frameSize, null);
        g.dispose();

        return framedImage;
    }

}
