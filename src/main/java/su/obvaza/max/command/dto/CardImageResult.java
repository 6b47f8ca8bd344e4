/*
 * Carries card image files plus a back button's label and callback id.
 */
package su.obvaza.max.command.dto;

import java.io.File;
import java.util.List;

public record CardImageResult(List<File> images, String backButtonLabel, String backButtonCallbackId)
    implements CommandResult {

}
