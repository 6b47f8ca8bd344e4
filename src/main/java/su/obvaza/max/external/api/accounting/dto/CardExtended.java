/*
 * Card data from the accounting lookup; after a failed or empty reply the detector builds one with
 * every field null, so readers must expect nulls.
 */
package su.obvaza.max.external.api.accounting.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public record CardExtended(String number,
                           String accountNumber,
                           CardStatus status,
                           Long balance,
                           Long balanceInactive,
                           List<ExpiringBonus> balanceExpiring
) {

}
