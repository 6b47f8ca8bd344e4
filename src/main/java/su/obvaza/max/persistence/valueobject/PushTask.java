/*
 * Push job state: its promotion, per-user states, a save counter and an overall status.
 */
package su.obvaza.max.persistence.valueobject;

import java.util.ArrayList;

import su.obvaza.max.persistence.enums.PushToNumberStateStatus;

public record PushTask(
    String id,
    int saveCounter,
    Promotion promotion,
    ArrayList<UserState> userStates,
    PushToNumberStateStatus state
) {}
