/*
 * Pulls a phone number out of a message's contact attachments by reading the TEL line of each
 * contact's vCard text and keeping its digits. The public method walks the attachments in order,
 * keeps only contact ones and hands each vcfInfo string to the private overload. That overload
 * matches, cleans and checks the number. The first contact that yields a usable number wins, and
 * null comes back when none does.
 */
package su.obvaza.max.max.api.dispatcher.util;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

import ru.max.botapi.model.Attachment;
import ru.max.botapi.model.ContactAttachment;
import ru.max.botapi.model.MessageBody;

@UtilityClass
public class MessageBodyUtil {

    /**
     * Case-insensitive and multiline, so ^ and $ match at each line. It captures everything after
     * the first colon on a line starting with TEL, whatever parameters sit before that colon, as
     * in "TEL;TYPE=CELL:+7 900 123-45-67".
     */
    private static final Pattern PHONE_PATTERN =
            Pattern.compile("(?im)^TEL[^:]*:(.+)$");

    public static String extractPhoneNumber(MessageBody body) {
        List<Attachment> attachments = body.attachments();
        // A body with no attachment list yields null instead of failing in the stream.
        if (attachments == null) {
            return null;
        }
        // Contacts whose vCard has no usable number map to null and are filtered out, so a later
        // contact can still supply the result.
        return attachments.stream()
                .filter(ContactAttachment.class::isInstance)
                .map(ContactAttachment.class::cast)
                .map(ContactAttachment::payload)
                .map(ContactAttachment.ContactPayload::vcfInfo)
                .map(MessageBodyUtil::extractPhoneNumber)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns digits only, or null when the text is null, has no TEL line or holds too few digits.
     */
    private static String extractPhoneNumber(String vcfInfo) {
        if (vcfInfo == null) {
            return null;
        }
        Matcher matcher = PHONE_PATTERN.matcher(vcfInfo);
        // find stops at the first match, so only the first TEL line of a vCard is ever considered.
        if (!matcher.find()) {
            return null;
        }
        String digits = matcher.group(1).replaceAll("\\D", "");
        // Example: "8 (900) 123-45-67" strips to "89001234567", which is 11 digits starting with
        // 8, so it becomes "79001234567".
        if (digits.length() == 11 && digits.startsWith("8")) {
            digits = "7" + digits.substring(1);
        }
        // Example: "12-34" strips to "1234" and gives null, while any 10-digit or longer result is
        // returned as is.
        return digits.length() >= 10 ? digits : null;
    }

}
