/*
 * Asset group entry from the admin lookup; only groupId is read, compared with the welcome-bonus
 * tag.
 */
package su.obvaza.max.external.api.accounting.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public record AssetGroup(String groupId,
                         long beginDate,
                         long endDate,
                         int weight) {

}
