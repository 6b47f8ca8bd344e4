/*
 * Pairs the client body to send with the names of the fields to apply.
 */
package su.obvaza.max.external.api.cashserver.dto;

import java.util.List;

public record ClientUpdate(
        Client client,
        List<String> updatedFields
) {}
