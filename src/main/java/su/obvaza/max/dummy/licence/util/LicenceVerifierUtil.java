/*
 * Verifies SHA256withRSA signatures against one RSA public key built from the embedded Base64
 * X.509 text. The key is decoded once, when the class initialises, and is shared by every
 * checkSign call. If it cannot be built, the error is logged and PUBLIC_KEY is null, so each later
 * checkSign throws InvalidSignatureError.
 */
package su.obvaza.max.dummy.licence.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import su.obvaza.max.max.api.security.LicenceVerifier;

@Slf4j
@UtilityClass
public class LicenceVerifierUtil {
    // закодированный публичный ключ
    private final static String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwmaPcqkA23FQV4yVvbpYwN6oxXkmSErJs0D5sDItoB/ouqEcL4aeuTl1HTJk0yD0E36wnjYzvNTv8dhL1F86ouGUDVJ1zdIZrFkK/nGqoCSTnodukke8U5tBZr6ba+ZY4nJ6/3+aUEs7UctG+ih2i/AZcvisfZkFihonG4FAKIx8mlen1Mz+qe+0QFl6KnlQwSN2UgPLSX6EeAba2XOZHMeNoR0BdtiufW59eD5yBePtsC03o2+Jr3I6LFt+qi1fJ2jr2WqrovfCK2WYQJ/0l5Di0xYZvfo/k0YOUchtstTZ1pb7qA8zYkH2gGnOF85CnUrg9wxgTIFnTN34ylAc3wIDAQAB";
    public final static PublicKey PUBLIC_KEY = getPublicKey();

    private static PublicKey getPublicKey() {
        try {
            byte[] publicKeyBytes = Base64.getDecoder().decode(KEY);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(publicKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            log.error("", e);
            return null;
        }
    }

    public static boolean checkSign(String json, String signatureString) throws LicenceVerifier.VerifyLicenceError {

        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(PUBLIC_KEY);

            // The signed bytes are the UTF-8 encoding of the string exactly as passed, so any
            // whitespace change in the JSON breaks the match.
            signature.update(json.getBytes(StandardCharsets.UTF_8));

            // Returns false for a well-formed but non-matching signature; undecodable Base64
            // throws instead and is reported below.
            return signature.verify(Base64.getDecoder().decode(signatureString));

        } catch (Exception ex) {
            // Any failure, including a missing algorithm, an unusable key or bad Base64, becomes
            // InvalidSignatureError.
            throw new LicenceVerifier.VerifyLicenceError.InvalidSignatureError();
        }
    }
}
