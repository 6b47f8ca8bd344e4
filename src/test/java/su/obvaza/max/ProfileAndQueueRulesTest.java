/*
 * Checks profile edit and client update queue rules at two levels. First ProfileEditUtil's pure
 * checks are called directly, then whole edits are driven through the chat. Each chat registers
 * with start and a seeded contact and opens the profile, since the edit buttons are pressed from
 * there. The queue test writes requests and records straight through the ports and runs the
 * scheduler once, so it needs no chat.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.entity.ClientUpdateRequest;
import su.obvaza.max.profile.types.ProfileEditField;
import su.obvaza.max.profile.util.ProfileEditUtil;
import su.obvaza.max.queue.scheduler.ClientUpdateQueueScheduler;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;
import su.obvaza.max.usecase.port.ClientPersonalDataUpdaterPort;
import su.obvaza.max.usecase.port.ClientUpdateQueuePort;
import su.obvaza.max.usecase.port.ClientUpdaterPort;

/**
 * Rules of the profile edit and of the client update queue: the checks of typed values, the birthday
 * steps, the revision check and keeping a request the cash server refused.
 */
class ProfileAndQueueRulesTest extends BotTestSupport {

    @Autowired
    ClientPersonalDataExtractorPort personalDataPort;
    @Autowired
    ClientUpdateQueuePort clientUpdateQueuePort;
    @Autowired
    ClientUpdaterPort clientUpdaterPort;
    @Autowired
    ClientPersonalDataUpdaterPort personalDataUpdaterPort;
    @Autowired
    ClientUpdateQueueScheduler clientUpdateQueueScheduler;

    @Test
    void typedValuesAreCheckedBeforeTheyAreSaved() {
        // Letters, a hyphen and a space pass the name check; an apostrophe does not.
        assertThat(ProfileEditUtil.hasValidNameSymbols("Анна-Мария Ли")).isTrue();
        assertThat(ProfileEditUtil.hasValidNameSymbols("O'Neil")).isFalse();
        assertThat(ProfileEditUtil.maxNameLength(ProfileEditField.FIRST_NAME)).isEqualTo(200);
        // Surrounding spaces are trimmed before the address is judged, but a space inside it
        // fails.
        assertThat(ProfileEditUtil.parseEmail("  a.b@example.org ")).isEqualTo("a.b@example.org");
        assertThat(ProfileEditUtil.parseEmail("a b@example.org")).isNull();
        // A year after the current one is refused, so this check moves with the calendar.
        assertThat(ProfileEditUtil.parseYear(String.valueOf(LocalDate.now().getYear() + 1))).isNull();
        // 2023 is not a leap year, so 29 February does not exist and no date is made.
        assertThat(ProfileEditUtil.createBirthDate(2023, 2, 29)).isNull();
        // The last day of the current year is refused too, whatever today's date is.
        assertThat(ProfileEditUtil.createBirthDate(LocalDate.now().getYear(), 12, 31)).isNull();

        say(2401, "start");
        say(2401, "contact 79007778899");
        say(2401, "press main.profile");
        say(2401, "press edit.middlename");
        // 256 letters is one past the limit named by the reply.
        say(2401, "text " + "Я".repeat(256));
        assertThat(current(2401).body().text()).isEqualTo(text("max_middle_name_length_is_255"));
        // A digit fails the symbol check rather than the length check.
        say(2401, "text Юр0вна");
        assertThat(current(2401).body().text()).isEqualTo(text("middle_name_can_contains_symbols_or_digits"));
        say(2401, "text Юрьевна");
        // After a refused answer the edit stays open, so this valid one is saved.
        assertThat(personalDataPort.extractByClientId(2401L).getMiddleName()).isEqualTo("Юрьевна");

        say(2401, "press edit.gender");
        // A typed answer does not set the gender; the two gender buttons are shown again instead.
        say(2401, "text женский");
        assertThat(buttons(current(2401))).containsExactly("profile.gender.man", "profile.gender.woman");
        say(2401, "press profile.gender.man");
        // Once the gender is set, the profile no longer offers an edit button for it.
        assertThat(buttons(current(2401))).doesNotContain("edit.gender");
    }

    @Test
    void birthdayIsAskedByYearMonthDayAndRestartsAtTheYear() {
        say(2501, "start");
        say(2501, "contact 79007778899");
        say(2501, "press main.profile");
        say(2501, "press edit.birthday");
        // 1899 fails as a year and 2001 passes. 13 fails as a month and 2 passes. Day 30 then
        // makes 30 February, which fails as a whole date.
        for (String answer : new String[] {"text 1899", "text 2001", "text 13", "text 2", "text 30"}) {
            say(2501, answer);
        }
        assertThat(texts(2501)).contains(text("error_input_year_birthday"), text("error_input_month_birthday")
                + "\n" + text("profile_edit_cancel_hint"));
        // A date that does not exist sends the edit back to the year, with the cancel hint still
        // appended.
        assertThat(current(2501).body().text()).isEqualTo(text("error_input_birthday") + "\n" + text("retry_birth_date_from_year")
                + "\n" + text("profile_edit_cancel_hint"));
        // 1 January of the current year brings the illegal age warning, and the edit stays open
        // for another year.
        for (String answer : new String[] {"text " + LocalDate.now().getYear(), "text 1", "text 1"}) {
            say(2501, answer);
        }
        assertThat(current(2501).body().text()).startsWith(text("warning_illegal_age_message"));
        for (String answer : new String[] {"text 2001", "text 2", "text 28"}) {
            say(2501, answer);
        }
        // 28 February 2001 exists, so the third try is saved.
        assertThat(personalDataPort.extractByClientId(2501L).getBirthDay()).isEqualTo(LocalDate.of(2001, 2, 28));
        // As with gender, once the birthday is set its edit button disappears.
        assertThat(buttons(current(2501))).doesNotContain("edit.birthday");
    }

    @Test
    void queueRemovesOnlyAnUnchangedRevisionAndKeepsWhatTheCashServerRefused() {
        ClientPersonalData personalData = ClientPersonalData.create(2601L, null, "Нет", null, "Никого", null, null,
                null, null, null, null, null);
        // Both requests are for the same client, so saving the second replaces the first's
        // revision in the queue.
        ClientUpdateRequest first = ClientUpdateRequest.create(2601L, personalData);
        clientUpdateQueuePort.save(first);
        ClientUpdateRequest second = ClientUpdateRequest.create(2601L, personalData);
        clientUpdateQueuePort.save(second);
        // delete removes a request only if its revision is still the stored one. The stale first
        // returns false and the current second returns true.
        assertThat(clientUpdateQueuePort.delete(first)).isFalse();
        assertThat(clientUpdateQueuePort.delete(second)).isTrue();

        // A client whose phone the cash server does not know: the update is refused and stays queued.
        clientUpdaterPort.save(Client.create(2601L, "79009999999", null));
        personalDataUpdaterPort.save(personalData);
        // Queues the old first request again, after the queue was emptied.
        clientUpdateQueuePort.save(first);
        // One scheduler run, after which the refused request must still be queued with its
        // revision unchanged.
        clientUpdateQueueScheduler.retryQueued();
        assertThat(clientUpdateQueuePort.findAll()).extracting(ClientUpdateRequest::getRevision).contains(first.getRevision());
    }
}
