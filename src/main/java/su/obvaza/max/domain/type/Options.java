/*
 * Decodes the cash server's integer options mask into five named flags.
 */
package su.obvaza.max.domain.type;

/**
 * Cash document options of a client, in the bit order of the cash server's options mask (bits 0 to
 * 4).
 */
public record Options(Boolean consentToSendCashDocumentByEmail,
                      Boolean emailConfirmed,
                      Boolean consentToSendCashDocumentByPhone,
                      Boolean phoneConfirmed,
                      Boolean consentToAlwaysPrintCashDocument) {

    /**
     * Bit 0 is the first flag, bit 4 the last; higher bits are ignored. A null mask gives null.
     */
    public static Options fromBitMask(Integer mask) {
        if (mask == null) {
            return null;
        }
        // Example: mask 5 (binary 00101) gives true for both consents and false for the other
        // three flags. Mask 32 sets only bit 5, so every flag is false.
        return new Options(
                (mask & 1) != 0,
                (mask & 2) != 0,
                (mask & 4) != 0,
                (mask & 8) != 0,
                (mask & 16) != 0);
    }
}
