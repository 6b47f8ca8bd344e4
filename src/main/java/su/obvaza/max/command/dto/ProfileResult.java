/*
 * Profile screen data: header, options, and a back button's label and callback id.
 */
package su.obvaza.max.command.dto;

import java.util.List;

public record ProfileResult(String header, List<ChoiceOption> options, String backButtonLabel,
                            String backButtonCallbackId) implements CommandResult {

}
