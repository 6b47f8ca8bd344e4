/*
 * Builds the confirmation screen for switching the promotion subscription. The current
 * isSubscribedToPromotion flag picks both the message key and the single confirm button's
 * callback, so a subscribed client is asked to unsubscribe and others are asked to subscribe. The
 * screen also carries "return_to_profile" and "main.profile".
 */
package su.obvaza.max.profile.view;

import java.util.List;

import su.obvaza.max.command.dto.ChoiceOption;
import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.ProfileResult;
import su.obvaza.max.domain.entity.ClientPersonalData;

public final class PromotionSubscriptionView {

    private PromotionSubscriptionView() {}

    public static CommandResult confirmation(ClientPersonalData personalData) {
        boolean subscribed = personalData.isSubscribedToPromotion();

        ChoiceOption confirm = new ChoiceOption(
                "profile.promotion.confirm",
                subscribed
                        ? "unsubscribe_promotion_submit_button"
                        : "subscribe_promotion_submit_button"
        );

        return new ProfileResult(
                subscribed
                        ? "unsubscribe_promotion_message"
                        : "subscribe_promotion_message",
                List.of(confirm),
                "return_to_profile",
                "main.profile"
        );
    }
}
