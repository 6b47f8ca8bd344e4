/*
 * Fetches the card of the client with the given numeric id, declaring no checked errors.
 */
package su.obvaza.max.usecase.port;

import su.obvaza.max.domain.entity.Card;

public interface CardFetcherPort {
    Card fetchByClientId(Long clientId);
}
