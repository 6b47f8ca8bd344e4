/*
 * Builds the receipt-delivery settings screen with one option per channel, and each option's
 * callback key is chosen from the matching consent flag.
 */
package su.obvaza.max.profile.view;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import su.obvaza.max.command.dto.ChoiceOption;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.ProfileResult;
import su.obvaza.max.domain.entity.ClientPersonalData;

public final class ReceiptSettingsView {

    private ReceiptSettingsView() {}

    public static CommandResult settings(ClientPersonalData personalData) {

        ArrayList<ChoiceOption> options = new ArrayList<>();

        // The phone option is always present: a true consent gives
        // consent_to_send_cashdocument_by_phone, and a false one gives
        // agree_to_send_cashdocument_by_phone.
        options.add(
                new ChoiceOption(
                        "profile.receipts.phone",
                        personalData.isConsentToSendCashDocumentByPhone()
                                ? "consent_to_send_cashdocument_by_phone"
                                : "agree_to_send_cashdocument_by_phone"
                )
        );

        // The email option appears only for an address with non-whitespace text. isNotBlank is
        // stricter than the isNotEmpty check in ProfileView's header, so an address of spaces
        // shows in the header but gets no option here.
        if (personalData.getEmail() != null
                && StringUtils.isNotBlank(personalData.getEmail().address())) {

            options.add(
                    new ChoiceOption(
                            "profile.receipts.email",
                            personalData.isConsentToSendCashDocumentByEmail()
                                    ? "consent_to_send_cashdocument_by_email"
                                    : "agree_to_send_cashdocument_by_email"
                    )
            );
        }

        // The always-print option offers the refuse key when the flag is set and the agree key
        // when it is not.
        options.add(
                new ChoiceOption(
                        "profile.receipts.print",
                        personalData.isConsentToAlwaysPrintCashDocument()
                                ? "refuse_always_print_cashdocument"
                                : "agree_always_print_cashdocument"
                )
        );

        return new ProfileResult(
                "method_receiving_cashdocument",
                options,
                "return_to_profile",
                "main.profile"
        );
    }
}
