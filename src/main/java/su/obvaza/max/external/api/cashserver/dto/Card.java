/*
 * Jackson-mapped card row from the dictionaries/cards endpoint; JSON properties with no matching
 * component are ignored instead of failing.
 */
package su.obvaza.max.external.api.cashserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public record Card(
        String idcard,
        Integer idcardgroup,
        String idclient,
        String number,
        Integer blocked,
        Integer cardstatus
) {}
