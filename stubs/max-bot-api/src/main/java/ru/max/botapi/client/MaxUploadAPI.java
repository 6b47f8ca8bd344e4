// Stand-in: replaces the MAX client library (ru.max.botapi), which no registry here serves.
package ru.max.botapi.client;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import ru.max.botapi.model.ImageUploadedInfo;
import ru.max.botapi.model.UploadEndpoint;

/** Sends files to the upload URL the platform handed out. */
public class MaxUploadAPI {

    private final MaxTransportClient transport;

    public MaxUploadAPI(MaxTransportClient transport) {
        this.transport = transport;
    }

    public ImageUploadedInfo uploadImage(UploadEndpoint endpoint, Path file, String fileName) throws MaxClientException {
        try {
            MaxResponse response = transport.execute(new MaxRequest("POST",
                    endpoint.url() + (endpoint.url().contains("?") ? "&" : "?") + "name="
                            + URLEncoder.encode(fileName, StandardCharsets.UTF_8),
                    Map.of("Content-Type", "application/octet-stream"),
                    Files.readAllBytes(file)));
            return MaxBotAPI.JSON.readValue(response.body(), ImageUploadedInfo.class);
        } catch (IOException e) {
            throw new MaxClientException("Upload of " + fileName + " failed", e);
        }
    }
}
