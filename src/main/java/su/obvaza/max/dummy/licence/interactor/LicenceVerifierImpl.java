/*
 * Checks a licence file: line one is a JSON object of string fields, line two a Base64 signature
 * of it. verify splits the file, has LicenceVerifierUtil check the signature, and only then reads
 * the version and expiry date from the JSON; a bad signature returns false, while other failures
 * throw VerifyLicenceError subtypes.
 */
package su.obvaza.max.dummy.licence.interactor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import su.obvaza.max.dummy.licence.util.LicenceVerifierUtil;
import su.obvaza.max.max.api.security.LicenceVerifier;

@Slf4j
@RequiredArgsConstructor
public final class LicenceVerifierImpl implements LicenceVerifier {

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Licence file path, set through the Lombok-generated constructor.
     */
    private final String pathToFile;

    @Override
    public boolean verify() throws VerifyLicenceError {

        String jsonFromFile;
        String signatureFromFile;
        try {
            String fileContent = Files.readString(Paths.get(pathToFile));
            // A file with fewer than two lines makes parts[1] throw, which becomes
            // InvalidFileError below; any further lines are ignored.
            String[] parts = fileContent.split("\n");
            jsonFromFile = parts[0];
            signatureFromFile = parts[1];
        } catch (Exception e) {
            throw new VerifyLicenceError.InvalidFileError();
        }
        if (!LicenceVerifierUtil.checkSign(jsonFromFile.trim(), signatureFromFile)) return false;

        return processLicenceAndGetStatus(jsonFromFile);
    }

    private boolean processLicenceAndGetStatus(String jsonFromFile) throws VerifyLicenceError {
        try {
            var licenceBody = objectMapper.readValue(jsonFromFile, new TypeReference<Map<String, String>>() {
            });
            // The version must be exactly the string "1"; a missing key also fails.
            if (!"1".equals(licenceBody.get("version"))) {
                throw new VerifyLicenceError.InvalidVersionError();
            }
            var date = LocalDate.from(DateTimeFormatter.ISO_DATE.parse(licenceBody.get("date")));
            // A date equal to today still passes; only earlier dates expire the licence.
            if (date.isBefore(LocalDate.now())) {
                throw new VerifyLicenceError.LicenceExpiredError();
            }
        } catch (JsonProcessingException ex) {
            throw new VerifyLicenceError.InvalidBodyError();
        }
        return true;
    }
}
