/*
 * Adapts ImageFileGenerator to the use-case port. It passes the data straight through and returns
 * the generated temp files. The port's error type propagates unchanged.
 */
package su.obvaza.max.image.interactor;

import java.io.File;
import java.util.List;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import su.obvaza.max.image.ImageFileGenerator;
import su.obvaza.max.usecase.port.ImageFileGeneratorPort;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public final class ImageFileGeneratorPortImpl implements ImageFileGeneratorPort {

    ImageFileGenerator imageFileGenerator;

    @Override
    public List<File> generate(String data) throws ImageFileGeneratorError {
        return imageFileGenerator.generateCodesFiles(data);
    }

}
