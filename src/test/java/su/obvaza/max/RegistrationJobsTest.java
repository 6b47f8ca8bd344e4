/*
 * Whole registration scenarios driven through the chat against the back office. They cover a
 * seeded client with a card, a seeded client without one, a new client who answers the questions,
 * and a new client whose card waits in the issuance queue. Results are read from the local client
 * and personal data, the back office's clients and cards, and the messages the chat received. One
 * test wires WelcomeBonusesAccrualUseCaseImpl and CardCreatorPortImpl by hand to a path the back
 * office does not serve. Another closes the back office and starts it again before the queue is
 * retried.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import standin.BackOfficeStandIn;

import su.obvaza.max.command.commands.StartRegistrationCommand;
import su.obvaza.max.config.MaxBotConfiguration;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.external.api.accounting.AccountingService;
import su.obvaza.max.external.api.accounting.interactor.WelcomeBonusResolverPortImpl;
import su.obvaza.max.external.api.issuancecard.interactor.CardCreatorPortImpl;
import su.obvaza.max.persistence.entity.BonusesUserDao;
import su.obvaza.max.persistence.repository.BonusesUserRepository;
import su.obvaza.max.queue.scheduler.CardRegistrationQueueScheduler;
import su.obvaza.max.registration.view.RegistrationView;
import su.obvaza.max.usecase.interactor.WelcomeBonusesAccrualUseCaseImpl;
import su.obvaza.max.usecase.port.CardCreatorPort;
import su.obvaza.max.usecase.port.CardIssuanceQueuePort;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;

/**
 * Start, registration of a known and of a new client, and the card issuance queue.
 */
class RegistrationJobsTest extends BotTestSupport {

    @Autowired
    ClientExtractorPort clientExtractorPort;
    @Autowired
    ClientPersonalDataExtractorPort personalDataPort;
    @Autowired
    CardIssuanceQueuePort cardIssuanceQueuePort;
    @Autowired
    CardRegistrationQueueScheduler cardRegistrationQueueScheduler;
    /**
     * Called directly to see what a second start returns while a registration is open.
     */
    @Autowired
    StartRegistrationCommand startRegistrationCommand;
    /**
     * Puts a stored client document in place before the chat starts, and reads it back afterwards.
     */
    @Autowired
    BonusesUserRepository bonusesUserRepository;
    /**
     * Passed into the welcome bonus resolver that is wired by hand.
     */
    @Autowired
    AccountingService accountingService;

    @Test
    void startAsksForTheContactOnceWhileRegistrationRuns() {
        say(401, "start");
        // A fresh chat is asked for its contact, with share_contact_button as its only button.
        assertThat(current(401).body().text()).isEqualTo(text("contact_request"));
        assertThat(buttons(current(401))).containsExactly(text("share_contact_button"));

        // A second start does not restart the registration; it reports that one is in progress.
        assertThat(startRegistrationCommand.execute(401L)).isEqualTo(RegistrationView.registrationInProgress());
        // While registration runs, every text goes to it: a text without a contact asks again.
        say(401, "text /start");
        assertThat(current(401).body().text()).isEqualTo(text("contact_retry"));
    }

    @Test
    void knownClientGetsTheCardBoundAndTheWelcomeBonusOnce() {
        say(402, "start");
        // The phone arrives formatted and must be stored as the plain digits 79001112233.
        say(402, "contact +7 (900) 111-22-33");

        Client client = clientExtractorPort.getClientById(402L);
        assertThat(client.getPhoneNumber()).isEqualTo("79001112233");
        assertThat(client.getCard().getNumber()).isEqualTo("7770001");
        assertThat(personalDataPort.extractByClientId(402L).getFullName()).isEqualTo("Иванов Иван Иванович");
        JsonNode card = backOffice.card("7770001");
        // The seeded 12345 plus the 10000 bonus gives 22345, and only one welcomeBonus group is on
        // the card.
        assertThat(card.path("balance").asLong()).isEqualTo(12345 + 10000);
        assertThat(card.path("assetGroups").findValuesAsText("groupId")).containsExactly("welcomeBonus");
        // The chat shows 22345 as 223.45, a hundredth of the stored value, both in the bonus
        // message and in the menu.
        assertThat(texts(402)).containsExactly(text("contact_request"), text("searching_card"),
                "Вам начислены приветственные бонусы! Баланс карты: 223.45", "Главное меню\nБаланс карты: 223.45 бонусов");
        assertThat(buttons(current(402))).containsExactly("main.card", "main.profile");

        // The same card bound again: the bonus exists, so only the menu follows.
        BonusesUserDao stored = new BonusesUserDao();
        // Chat 403 already has a stored document, holding only locale ru, before it starts.
        stored.setId(403L);
        stored.setLocale("ru");
        bonusesUserRepository.save(stored);
        say(403, "start");
        // The same digits with a leading 8 bind card 7770001 again.
        say(403, "contact 89001112233");
        assertThat(texts(403)).containsExactly(text("contact_request"), text("searching_card"), "Главное меню\nБаланс карты: 223.45 бонусов");
        // The balance stays 22345, so the bonus was not given a second time.
        assertThat(backOffice.card("7770001").path("balance").asLong()).isEqualTo(22345);
        // Binding the card keeps what the stored client document already held.
        assertThat(bonusesUserRepository.findById(403L).orElseThrow()).extracting("locale", "card.number").containsExactly("ru", "7770001");
    }

    @Test
    void anErrorStatusOfTheBackOfficeIsAFailureNotAnAnswer() {
        // Every request to the /missing/ path on the back office port gets an error status.
        String missing = "http://127.0.0.1:" + BACK_OFFICE_PORT + "/missing/";
        MaxBotConfiguration configuration = new MaxBotConfiguration();
        var welcomeBonus = new WelcomeBonusesAccrualUseCaseImpl(new WelcomeBonusResolverPortImpl(true, 10000, 30, 1,
                accountingService, configuration.accountingAdminService(missing)));
        // execute reports false instead of reading the error body as an answer, and the seeded
        // 9900 stays on the card.
        assertThat(welcomeBonus.execute("7770002")).isFalse();
        assertThat(backOffice.card("7770002").path("balance").asLong()).isEqualTo(9900);

        // The card creator gets the same failing base URL and throws CreateCardException instead
        // of returning a card.
        CardCreatorPortImpl cardCreator = new CardCreatorPortImpl(configuration.issuanceCardService(missing), "7**********");
        assertThatThrownBy(() -> cardCreator.createNewCard(ClientPersonalData.create(null, null, "Вера", null, "Орлова",
                null, 1, null, null, null, null, null), "79005550407", false))
                .isInstanceOf(CardCreatorPort.CardCreatorError.CreateCardException.class);
    }

    @Test
    void newClientAnswersTheQuestionsAndGetsANewCard() {
        say(404, "start");
        say(404, "contact 79005550404");
        // An unknown phone starts the questions with the last name.
        assertThat(current(404).body().text()).isEqualTo(text("input_lastname"));
        say(404, "text Новиков");
        say(404, "text Пётр");
        // After the first name, the middle-name prompt offers registration.skip.
        assertThat(buttons(current(404))).containsExactly("registration.skip");
        say(404, "text Ильич");
        // Gender is asked with buttons 0 and 1, plus skip.
        assertThat(buttons(current(404))).containsExactly("0", "1", "registration.skip");
        say(404, "press 0");
        // Year, month and day arrive as three texts. 1990, 5 and 17 must reach the back office as
        // 1990-05-17, with the month zero-padded.
        say(404, "text 1990");
        say(404, "text 5");
        say(404, "text 17");

        List<JsonNode> stored = backOffice.clientsByPhone("79005550404");
        // Exactly one client with this phone exists, so registration made no duplicate.
        assertThat(stored).singleElement().satisfies(client -> {
            assertThat(client.path("lastname").asText()).isEqualTo("Новиков");
            assertThat(client.path("birthday").asText()).isEqualTo("1990-05-17");
            assertThat(client.path("sex").asInt()).isZero();
        });
        // The card the back office holds for the new client's idclient must be the one bound
        // locally.
        String number = backOffice.cardsOfClient(stored.getFirst().path("idclient").asText()).getFirst().path("number").asText();
        assertThat(clientExtractorPort.getClientById(404L).getCard().getNumber()).isEqualTo(number);
        ClientPersonalData personalData = personalDataPort.extractByClientId(404L);
        assertThat(personalData.getFullName()).isEqualTo("Новиков Пётр Ильич");
        // The menu text of a new card starts with a balance of 100.
        assertThat(texts(404)).last().asString().startsWith("Главное меню\nБаланс карты: 100");
    }

    @Test
    void knownClientWithoutCardGetsACardIssuedToTheExistingClient() {
        say(405, "start");
        // This phone belongs to client 1003, who had no card before the test.
        say(405, "contact 79003334455");

        // There is still one client for the phone, so the card goes to the existing client instead
        // of a new one.
        assertThat(backOffice.clientsByPhone("79003334455")).hasSize(1);
        List<JsonNode> cards = backOffice.cardsOfClient("1003");
        assertThat(cards).hasSize(1);
        assertThat(clientExtractorPort.getClientById(405L).getCard().getNumber()).isEqualTo(cards.getFirst().path("number").asText());
        assertThat(texts(405)).last().asString().startsWith("Главное меню");
    }

    @Test
    void failedIssuanceWaitsInTheQueueUntilTheSchedulerCreatesTheCard() throws Exception {
        // With the back office closed, every call made during the registration fails.
        backOffice.close();
        say(406, "start");
        say(406, "contact 79005550406");
        say(406, "text Орлова");
        say(406, "text Вера");
        // Skips the middle name, picks gender 1 and then skips the birthday.
        say(406, "press registration.skip");
        say(406, "press 1");
        say(406, "press registration.skip");
        // The failed issuance is answered with the in-progress text, and the request stays queued.
        assertThat(current(406).body().text()).isEqualTo(text("card_registration_in_progress"));
        assertThat(cardIssuanceQueuePort.isExist(406L)).isTrue();

        // While the back office is down, a run issues nothing and returns 0.
        assertThat(cardRegistrationQueueScheduler.retryQueued()).isZero();
        // Restarts it on the same port with the seed; backOffice is reassigned so the later
        // asserts read the new instance.
        backOffice = BackOfficeStandIn.start(BACK_OFFICE_PORT, BACK_OFFICE_SEED);
        // The run now issues the one queued card and returns 1.
        assertThat(cardRegistrationQueueScheduler.retryQueued()).isEqualTo(1);

        assertThat(cardIssuanceQueuePort.isExist(406L)).isFalse();
        // Gender 1, chosen in the chat, reaches the back office client created by the retry.
        assertThat(backOffice.clientsByPhone("79005550406").getFirst().path("sex").asInt()).isEqualTo(1);
        assertThat(clientExtractorPort.getClientById(406L).getCard()).isNotNull();
        // The menu reaches the chat once the queued card exists, though no chat event came after
        // the restart.
        assertThat(texts(406)).last().asString().startsWith("Главное меню\nБаланс карты: 100");
    }
}
