/*
 * One recipient's chat id, phone number and push status within a PushTask.
 */
package su.obvaza.max.persistence.valueobject;

import su.obvaza.max.persistence.enums.PushToNumberStateStatus;

public record UserState(
    Long chatId,
    String phoneNumber,
    PushToNumberStateStatus state
) {}
