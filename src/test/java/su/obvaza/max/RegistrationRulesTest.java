/*
 * Checks the rules of registration on two levels. First RegistrationStepFlow and
 * RegistrationStepProcessor are called directly on a RegistrationDraft, then the same rules are
 * driven through a chat. The flow is built from five FillFieldToggle values, which, as this test
 * shows, apply to last name, first name, middle name, gender and birthday in that order. Each
 * handler reads one answer into the draft and returns the view to show, and the flow moves the
 * draft's step on or leaves it. The issuance queue test saves requests by hand, runs the scheduler
 * twice, and reads attempts and the last error through the repository.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import su.obvaza.max.command.dto.TextResult;
import su.obvaza.max.command.dto.TextWithSkipResult;
import su.obvaza.max.domain.entity.CardIssuanceRequest;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.persistence.repository.CardIssuanceQueueRepository;
import su.obvaza.max.queue.scheduler.CardRegistrationQueueScheduler;
import su.obvaza.max.registration.RegistrationStepFlow;
import su.obvaza.max.registration.RegistrationStepProcessor;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.registration.types.FieldName;
import su.obvaza.max.registration.types.RegistrationDraft;
import su.obvaza.max.registration.types.Step;
import su.obvaza.max.registration.view.RegistrationView;
import su.obvaza.max.usecase.port.CardIssuanceQueuePort;
import su.obvaza.max.usecase.port.ClientExtractorPort;

/**
 * Rules the registration jobs rest on: the step flow of the field toggles, the checks of the answers,
 * card activity, and the issuance queue's created flag and failure marking.
 */
class RegistrationRulesTest extends BotTestSupport {

    @Autowired
    CardIssuanceQueuePort cardIssuanceQueuePort;
    @Autowired
    CardRegistrationQueueScheduler cardRegistrationQueueScheduler;
    @Autowired
    ClientExtractorPort clientExtractorPort;
    @Autowired
    CardIssuanceQueueRepository cardIssuanceQueueRepository;

    @Test
    void stepFlowAsksEnabledFieldsOffersSkipForOptionalOnesAndEndsAtADisabledBirthday() {
        // Last name, gender and birthday are disabled; first name is required and middle name
        // optional.
        RegistrationStepFlow flow = new RegistrationStepFlow(RegistrationFieldConfig.fromProperties(
                FillFieldToggle.DISABLE, FillFieldToggle.REQUIRED, FillFieldToggle.OPTIONAL,
                FillFieldToggle.DISABLE, FillFieldToggle.DISABLE));
        RegistrationDraft draft = new RegistrationDraft();
        // Starts at the disabled last name so that skipping it can be seen.
        draft.setStep(Step.LAST_NAME);

        // Skipping returns the first-name prompt and moves the step to FIRST_NAME.
        assertThat(flow.skipDisabledFields(draft)).isEqualTo(RegistrationView.enterFirstName());
        assertThat(draft.getStep()).isEqualTo(Step.FIRST_NAME);
        // A refused answer to a required field gives a plain TextResult, not the result with a
        // skip.
        var rejected = RegistrationStepProcessor.handleName(draft, "Ivan1", FieldName.FIRST_NAME, FillFieldToggle.REQUIRED);
        assertThat(flow.process(draft, Step.FIRST_NAME, rejected)).isInstanceOf(TextResult.class);
        // Surrounding spaces are trimmed, so the stored first name is Иван.
        var accepted = RegistrationStepProcessor.handleName(draft, "  Иван  ", FieldName.FIRST_NAME, FillFieldToggle.REQUIRED);
        assertThat(flow.process(draft, Step.FIRST_NAME, accepted)).isEqualTo(RegistrationView.enterMiddleNameOptional());
        assertThat(draft.getFirstName()).isEqualTo("Иван");
        // Skipping the optional middle name passes the disabled gender and ends at the disabled birthday.
        assertThat(flow.processDisabled(draft)).isNull();
        // From GENDER with no answer the flow also ends, because the birthday is disabled.
        assertThat(flow.process(draft, Step.GENDER, null)).isNull();
    }

    @Test
    void answersAreCheckedAndABadDateOrAgeRestartsAtTheYear() {
        // 81 letters are refused for the last name, and since the field is optional the error
        // offers a skip.
        assertThat(RegistrationStepProcessor.handleName(new RegistrationDraft(), "А".repeat(81), FieldName.LAST_NAME,
                FillFieldToggle.OPTIONAL)).isInstanceOf(TextWithSkipResult.class);
        RegistrationDraft draft = new RegistrationDraft();
        // Only 0 and 1 are genders, so 2 is asked again.
        assertThat(RegistrationStepProcessor.handleGender(draft, "2", FillFieldToggle.REQUIRED)).isEqualTo(RegistrationView.retryGender());
        // 1899 and next year both give the same invalid year view.
        assertThat(RegistrationStepProcessor.handleBirthYear(draft, "1899", FillFieldToggle.REQUIRED))
                .isEqualTo(RegistrationView.invalidBirthYear(FillFieldToggle.REQUIRED));
        assertThat(RegistrationStepProcessor.handleBirthYear(draft, String.valueOf(LocalDate.now().getYear() + 1),
                FillFieldToggle.REQUIRED)).isEqualTo(RegistrationView.invalidBirthYear(FillFieldToggle.REQUIRED));
        assertThat(RegistrationStepProcessor.handleBirthMonth(draft, "13")).isEqualTo(RegistrationView.invalidBirthMonth());
        // The step is still CONTACT after all of these refused answers.
        assertThat(draft.getStep()).isEqualTo(Step.CONTACT);

        say(2101, "start");
        // A text sent before the contact is refused, and the contact is asked for again.
        say(2101, "text no contact");
        assertThat(current(2101).body().text()).isEqualTo(text("contact_retry"));
        say(2101, "contact 79005552101");
        // The @ makes the last name fail its validation text.
        say(2101, "text Ив@нов");
        assertThat(current(2101).body().text()).isEqualTo(text("last_name_validation_registration"));
        // Last name, first name, skipped middle name and gender 0, then 2001, 2 and 30. 30
        // February does not exist.
        for (String answer : new String[] {"text Иванов", "text Иван", "press registration.skip", "press 0", "text 2001",
                "text 2", "text 30"}) {
            say(2101, answer);
        }
        // A date that does not exist sends registration back to the year.
        assertThat(current(2101).body().text()).isEqualTo(text("invalid_birth_date_retry_year"));
        String thisYear = String.valueOf(LocalDate.now().getYear());
        // 1 January of the current year brings the age warning, without the cancel hint the
        // profile edit appends.
        for (String answer : new String[] {"text " + thisYear, "text 1", "text 1"}) {
            say(2101, answer);
        }
        assertThat(current(2101).body().text()).isEqualTo(text("warning_illegal_age_message"));
        for (String answer : new String[] {"text 2001", "text 2", "text 28"}) {
            say(2101, answer);
        }
        // The valid date ends the questions and a card is bound.
        assertThat(clientExtractorPort.getClientById(2101L).getCard()).isNotNull();
    }

    @Test
    void aBlockedCardIsNotBoundButSendsTheClientToTheQuestions() {
        say(2201, "start");
        // The back office card for this phone is blocked.
        say(2201, "contact 79002223344");

        // The blocked card is not bound, and the client is asked the questions as a new one.
        assertThat(current(2201).body().text()).isEqualTo(text("input_lastname"));
        assertThat(clientExtractorPort.getClientById(2201L).getCard()).isNull();
    }

    @Test
    void queueKeepsTheCreatedFlagAndMarksEachFailure() {
        ClientPersonalData personalData = ClientPersonalData.create(null, null, "Анна", null, "Петрова", null, 1,
                null, null, null, null, null);
        // The card exists but is blocked: no second card is issued, and the failure is marked.
        cardIssuanceQueuePort.save(CardIssuanceRequest.create(2301L, personalData, "79002223344", true, true));
        // Issuance to a new client refused, since the phone is known: the created flag stays unset.
        cardIssuanceQueuePort.save(CardIssuanceRequest.create(2302L, personalData, "79002223344", false, false));

        // First run: both requests are tried once.
        cardRegistrationQueueScheduler.retryQueued();
        // 2301 is saved again with other flags between the runs.
        cardIssuanceQueuePort.save(CardIssuanceRequest.create(2301L, personalData, "79002223344", false, true));
        // Second run: each request is tried again.
        cardRegistrationQueueScheduler.retryQueued();

        // Client 1002 still has one card.
        assertThat(backOffice.cardsOfClient("1002")).hasSize(1);
        // Narrows the check to this test's two requests: 2301 reads as created and 2302 does not.
        assertThat(cardIssuanceQueuePort.findAll()).filteredOn(request -> request.getClientId() >= 2301L)
                .extracting(CardIssuanceRequest::getClientId, CardIssuanceRequest::isCardCreated)
                .containsExactlyInAnyOrder(tuple(2301L, true), tuple(2302L, false));
        // 2301 counts 2 attempts across both runs even though it was saved again between them, and
        // lastError holds the back office's message that the card is inactive.
        assertThat(cardIssuanceQueueRepository.findById(2301L).orElseThrow())
                .extracting("attempts", "lastError").containsExactly(2, "Карта неактивна.");
        // 2302 was also tried and refused on both runs.
        assertThat(cardIssuanceQueueRepository.findById(2302L).orElseThrow().getAttempts()).isEqualTo(2);
    }
}
