/*
 * Grants a one-time welcome bonus to a card through the accounting service, guarded by
 * configuration. shouldAddWelcomeBonus asks the admin endpoint for the card's asset groups and
 * answers true only when none carries the welcomeBonus id. addWelcomeBonus posts an ADD asset
 * whose accept id is that same value. addWelcomeBonus does not repeat the check, so a caller must
 * run shouldAddWelcomeBonus first to avoid posting twice. Both return false instead of throwing on
 * a failed reply or an I/O error.
 */
package su.obvaza.max.external.api.accounting.interactor;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import su.obvaza.max.external.api.accounting.AccountingAdminService;
import su.obvaza.max.external.api.accounting.AccountingService;
import su.obvaza.max.external.api.accounting.dto.Asset;
import su.obvaza.max.external.api.accounting.dto.AssetGroup;
import su.obvaza.max.external.api.accounting.dto.TypeOfAsset;
import su.obvaza.max.usecase.port.WelcomeBonusResolverPort;

@Slf4j
@RequiredArgsConstructor
public final class WelcomeBonusResolverPortImpl implements WelcomeBonusResolverPort {

  /**
   * Written as the asset's acceptId and matched against group ids in shouldAddWelcomeBonus, so
   * both sides rely on this one value.
   */
  public static final String WELCOME_BONUS = "welcomeBonus";
  private static final String ERROR_DURING_ADD_BONUSES_OPERATION = "Error during add bonuses operation";
  private static final String TRANSACTION_REASON = "Приветственный бонус за выдачу карты";
  private static final String TRANSACTION_SOURCE = "max_bot";
  /**
   * Both public methods return false without any remote call unless this is true and
   * welcomeBonusAmount is above zero.
   */
  private final boolean welcomeBonusEnabled;
  private final Integer welcomeBonusAmount;
  /**
   * Days added to the current date to find the last day the bonus can be accepted.
   */
  private final Integer welcomeBonusDaysActive;
  private final Integer welcomeBonusAcceptWeight;
  private final AccountingService accountingService;
  private final AccountingAdminService accountingAdminService;

  public boolean addWelcomeBonus(String cardNumber) {
    if (welcomeBonusEnabled &&
        welcomeBonusAmount > 0) {
      try {
        // The session id is a fixed prefix plus the current epoch milliseconds, so two calls in
        // the same millisecond produce the same id.
        Asset asset = Asset.create("maxBot_" + Instant.now().toEpochMilli(),
                                   cardNumber,
                                   welcomeBonusAmount,
                                   TypeOfAsset.ADD,
                                   Date.from(getBonusStartDate().atZone(ZoneId.systemDefault()).toInstant()),
                                   Date.from(getBonusEndDate().atZone(ZoneId.systemDefault()).toInstant()),
                                   WELCOME_BONUS,
                                   welcomeBonusAcceptWeight
        );

        Response<Void> response = accountingService.addBonusOnCard(TRANSACTION_REASON,
                                                                   TRANSACTION_SOURCE,
                                                                   asset
        ).execute();
        // Any unsuccessful status counts as failure; the empty body is never read.
        if (!response.isSuccessful()) {
          log.error(ERROR_DURING_ADD_BONUSES_OPERATION);
          return false;
        }
        log.info("Successfully added welcome bonus. Asset amount - {}. Card number is {}",
                 welcomeBonusAmount,
                 cardNumber
        );
        return true;
      } catch (IOException e) {
        log.error(ERROR_DURING_ADD_BONUSES_OPERATION);
        return false;
      }
    }
    return false;
  }

  public boolean shouldAddWelcomeBonus(String cardNumber) {
    if (welcomeBonusEnabled
        && welcomeBonusAmount > 0) {
      try {
        Response<List<AssetGroup>> response = accountingAdminService.
            getAssetGroupForCard(cardNumber).execute();

        // A failed reply or null body cannot show that the bonus is missing, so the method answers
        // that none should be added.
        return response.isSuccessful()
               && Objects.nonNull(response.body())
               && response.body()
            .stream()
            .noneMatch(assetGroup -> WELCOME_BONUS.equals(assetGroup.groupId()));
      } catch (IOException e) {
        // An I/O failure also answers no, so a network problem is treated the same as an existing
        // bonus.
        log.error(ERROR_DURING_ADD_BONUSES_OPERATION);
        return false;
      }
    }
    return false;
  }

  @NotNull
  private LocalDateTime getBonusEndDate() {
    // LocalTime.MAX truncated to seconds is 23:59:59, which drops the trailing nanoseconds from
    // the end time.
    return LocalDateTime.now()
        .plusDays(welcomeBonusDaysActive)
        .with(LocalTime.MAX.truncatedTo(ChronoUnit.SECONDS));
  }

  @NotNull
  private static LocalDateTime getBonusStartDate() {
    // Static because it reads no configuration; the window always starts at 00:00 of the current
    // day.
    return LocalDateTime.now()
        .with(LocalTime.MIDNIGHT);
  }

}
