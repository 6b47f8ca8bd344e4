/*
 * Checks the text and image helpers on their own, without the application around them.
 * ParseLocaleTextPortImpl reads a UTF-8 bundle from a directory, takes missing keys from the
 * sample bundle, and flattens simple HTML. ImageFileGenerator writes one PNG for each known
 * barcode format.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import su.obvaza.max.image.ImageFileGenerator;
import su.obvaza.max.image.types.BarcodeType;
import su.obvaza.max.spel.adapter.ParseLocaleTextPortImpl;

/**
 * Rules of the texts and the card images: the operator's bundle before the shipped one, markup, and
 * the barcode formats.
 */
class TextAndImageRulesTest {

    @Test
    void operatorsUtf8BundleWinsAndTheSampleFillsTheRest(@TempDir Path dir) throws Exception {
        // Both files define show_card, so the result shows which file wins; only the sample
        // defines client_data.
        Files.writeString(dir.resolve("MessagesBundle_ru.properties"), "show_card=Карта ✓\n", StandardCharsets.UTF_8);
        Files.writeString(dir.resolve("Sample_MessagesBundle_ru.properties"), "show_card=-\nclient_data=Мои данные\n",
                StandardCharsets.UTF_8);
        ParseLocaleTextPortImpl texts = new ParseLocaleTextPortImpl(dir.toString());

        assertThat(texts.parse("show_card")).isEqualTo("Карта ✓");
        // Placeholders are filled from the bundles, and an unknown key stays exactly as written.
        assertThat(texts.parse("%{show_card}\n%{client_data}: %{no_such_key}")).isEqualTo("Карта ✓\nМои данные: %{no_such_key}");
        // A closing paragraph and a br each give one line break, the other tags are dropped, and
        // entities are decoded.
        assertThat(texts.parse("<p>%{client_data}</p><b>a &amp; b</b><br/>c")).isEqualTo("Мои данные\na & b\nc");
        // With an empty directory name the built-in Russian text is still returned.
        assertThat(new ParseLocaleTextPortImpl("").parse("show_card")).isEqualTo("Показать карту");
    }

    @Test
    void eachFormatGivesAFramedPngAndNoFormatFallsBackToQr() throws Exception {
        Set<BarcodeType> formats = new HashSet<>(List.of(BarcodeType.CODE128, BarcodeType.UNKNOWN));
        // UNKNOWN yields no file, so the single PNG is the CODE128 one, and it is expected to be
        // 120 pixels high.
        List<File> files = new ImageFileGenerator(formats, 10, 300, 300, 100).generateCodesFiles("7770001");
        assertThat(files).singleElement().satisfies(file -> {
            assertThat(file.getName()).startsWith("CODE128");
            assertThat(ImageIO.read(file).getHeight()).isEqualTo(120);
        });

        Set<BarcodeType> none = new HashSet<>();
        // An empty format set gets QRCODE added to the caller's own set, which gives one file.
        assertThat(new ImageFileGenerator(none, 0, 200, 200, 50).generateCodesFiles("7770001")).hasSize(1);
        assertThat(none).containsExactly(BarcodeType.QRCODE);
    }
}
