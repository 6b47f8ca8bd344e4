/*
 * Drives a chat-based client registration by starting, cancelling and advancing a per-chat
 * RegistrationDraft held by RegistrationSessionService. The start, cancel, handle and skipField
 * entry points run inside BusinessSessionManager.execute, each with its own fallback result. A
 * message is routed by the draft's current step: name, gender, birth year and month go through
 * RegistrationStepProcessor and then RegistrationStepFlow, which either picks the next prompt or
 * returns null to signal completion. At the contact step the handler first tries to bind an
 * existing active card by phone; otherwise it falls back to manual data entry and card creation.
 * Each path that ends the registration removes the session, and a failed card creation queues the
 * request instead.
 */
package su.obvaza.max.registration;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;

import su.obvaza.max.command.dto.CommandResult;
import su.obvaza.max.command.dto.TextWithNextScreenResult;
import su.obvaza.max.domain.entity.Card;
import su.obvaza.max.domain.entity.Client;
import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.domain.util.AgeValidator;
import su.obvaza.max.dto.RegistrationBody;
import su.obvaza.max.menu.view.MainMenuView;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.error.RegistrationError;
import su.obvaza.max.registration.service.RegistrationSessionService;
import su.obvaza.max.registration.types.FieldName;
import su.obvaza.max.registration.types.RegistrationDraft;
import su.obvaza.max.registration.types.Step;
import su.obvaza.max.registration.util.RegistrationUtil;
import su.obvaza.max.registration.view.RegistrationView;
import su.obvaza.max.session.BusinessSessionManager;
import su.obvaza.max.usecase.ClientPersonalDataUpdaterUseCase;
import su.obvaza.max.usecase.CreateCardUseCase;
import su.obvaza.max.usecase.ExtractCardByClientUseCase;
import su.obvaza.max.usecase.GetClientWithCardUseCase;
import su.obvaza.max.usecase.JoinClientUseCase;
import su.obvaza.max.usecase.WelcomeBonusesAccrualUseCase;
import su.obvaza.max.usecase.port.CardDetectorPort;
import su.obvaza.max.usecase.port.ChatNotificationPort;

@RequiredArgsConstructor
public class RegistrationMessageHandler {
    /**
     * Message key of the main menu title, shown after registration ends or when the client already
     * has a card.
     */
    private static final String TITLE_MENU = "title_menu";
    /**
     * Named values for the issueToExistingClient flag. Manual entry issues a card to a new client;
     * a contact whose personal data was found but who has no card issues to an existing one.
     */
    private static final boolean ISSUE_TO_NEW_CLIENT = false;
    private static final boolean ISSUE_TO_EXISTING_CLIENT = true;

    private final JoinClientUseCase joinClientUseCase;
    private final ClientPersonalDataUpdaterUseCase clientPersonalDataUpdaterUseCase;
    private final ExtractCardByClientUseCase extractCardByClientUseCase;
    private final GetClientWithCardUseCase getClientWithCardUseCase;
    private final CreateCardUseCase createCardUseCase;
    private final CardRegistrationQueueHandler cardRegistrationQueueHandler;
    private final RegistrationSessionService registrationSessionService;
    private final WelcomeBonusesAccrualUseCase welcomeBonusesAccrualUseCase;
    private final ChatNotificationPort chatNotificationPort;
    private final RegistrationStepFlow stepFlow;
    /**
     * Passed to every main menu view this handler builds.
     */
    private final boolean profileVisible;
    private final AgeValidator ageValidator;
    private final BusinessSessionManager businessSessionManager;

    /**
     * Opens a draft only when the chat has no active dialog; the result is false when a dialog
     * exists or when the fallback supplier is used.
     */
    public boolean start(Long chatId) {
        return businessSessionManager.execute(
                chatId,
                () -> {
                    if (businessSessionManager.hasDialog(chatId)) {
                        return false;
                    }
                    registrationSessionService.start(chatId);
                    return true;
                },
                () -> false
        );
    }

    /**
     * Checks for the session directly, without going through BusinessSessionManager.
     */
    public boolean isInProgress(Long chatId) {
        return registrationSessionService.exists(chatId);
    }

    /**
     * Drops the draft unconditionally; true means the removal ran, not that a draft existed.
     */
    public boolean cancel(Long chatId) {
        return businessSessionManager.execute(
                chatId,
                () -> {
                    registrationSessionService.remove(chatId);
                    return true;
                },
                () -> false
        );
    }

    /**
     * When execute yields the fallback, the user gets the registration-in-progress view instead of
     * a step result.
     */
    public CommandResult handle(Long chatId, RegistrationBody body) throws RegistrationError {
        return businessSessionManager.execute(
                chatId,
                () -> handleStep(chatId, body),
                RegistrationView::registrationInProgress
        );
    }

    private CommandResult handleStep(Long chatId, RegistrationBody body) throws RegistrationError {
        RegistrationDraft draft = registrationSessionService.get(chatId);
        // With no draft there is no registration for this chat, and null is returned with no state
        // change.
        if (draft == null) {
            return null;
        }

        // The processor calls are arguments, so they run first and may advance draft.getStep().
        // processStep then has the flow compare the draft's step with the handled one to choose
        // between the processor's retry reply and the next prompt. Birth day and contact are
        // handled in this class because they lead to card creation.
        return switch (draft.getStep()) {
            case LAST_NAME -> processStep(chatId, draft, Step.LAST_NAME,
                    RegistrationStepProcessor.handleName(draft, body.text(), FieldName.LAST_NAME,
                            stepFlow.getToggle(Step.LAST_NAME)));
            case FIRST_NAME -> processStep(chatId, draft, Step.FIRST_NAME,
                    RegistrationStepProcessor.handleName(draft, body.text(), FieldName.FIRST_NAME,
                            stepFlow.getToggle(Step.FIRST_NAME)));
            case MIDDLE_NAME -> processStep(chatId, draft, Step.MIDDLE_NAME,
                    RegistrationStepProcessor.handleName(draft, body.text(), FieldName.MIDDLE_NAME,
                            stepFlow.getToggle(Step.MIDDLE_NAME)));
            case GENDER -> processStep(chatId, draft, Step.GENDER,
                    RegistrationStepProcessor.handleGender(draft, body.text(), stepFlow.getToggle(Step.GENDER)));
            case BIRTH_YEAR -> processStep(chatId, draft, Step.BIRTH_YEAR,
                    RegistrationStepProcessor.handleBirthYear(draft, body.text(),
                            stepFlow.getToggle(Step.BIRTH_YEAR)));
            case BIRTH_MONTH -> processStep(chatId, draft, Step.BIRTH_MONTH,
                    RegistrationStepProcessor.handleBirthMonth(draft, body.text()));
            case BIRTH_DAY -> handleBirthDay(chatId, draft, body.text());
            case CONTACT -> handleContact(chatId, draft, body.phoneNumber());
            // The draft is removed before throwing, so the next message does not hit the same
            // draft.
            default -> {
                registrationSessionService.remove(chatId);
                throw new RegistrationError.ClientRegistrationError();
            }
        };
    }

    public CommandResult skipField(Long chatId) {
        return businessSessionManager.execute(
                chatId,
                () -> skipRegistrationField(chatId),
                RegistrationView::registrationInProgress
        );
    }

    /**
     * Skipping is allowed only on an OPTIONAL step; otherwise the result is null. Skipping the
     * birth year completes registration without a birthday, so month and day are not asked. Any
     * other optional step advances to the next enabled step.
     */
    private CommandResult skipRegistrationField(Long chatId) {
        RegistrationDraft draft = registrationSessionService.get(chatId);
        if (draft == null || stepFlow.getToggle(draft.getStep()) != FillFieldToggle.OPTIONAL) {
            return null;
        }

        if (draft.getStep() == Step.BIRTH_YEAR) {
            return completeRegistrationWithoutBirthday(chatId, draft);
        }

        return skipStep(chatId, draft);
    }

    private CommandResult processStep(
            Long chatId,
            RegistrationDraft draft,
            Step step,
            CommandResult stepResult
    ) {
        // The flow returns null when the birth date is disabled; registration then finishes with
        // the names and gender collected so far.
        CommandResult result = stepFlow.process(draft, step, stepResult);
        return result != null ? result : completeRegistrationWithoutBirthday(chatId, draft);
    }

    private CommandResult skipDisabledFields(Long chatId, RegistrationDraft draft) {
        // Starts from the draft's current step as it is; callers first reset the draft to
        // LAST_NAME when sending the user to the manual form.
        CommandResult result = stepFlow.skipDisabledFields(draft);
        return result != null ? result : completeRegistrationWithoutBirthday(chatId, draft);
    }

    private CommandResult skipStep(Long chatId, RegistrationDraft draft) {
        // Moves one step past the current one before skipping disabled steps, which is how an
        // optional field is left empty.
        CommandResult result = stepFlow.processDisabled(draft);
        return result != null ? result : completeRegistrationWithoutBirthday(chatId, draft);
    }

    private CommandResult completeRegistrationWithoutBirthday(Long chatId, RegistrationDraft draft) {
        // Personal data holds only names and gender, with the birthday and every other field null,
        // and the card is issued to a new client.
        ClientPersonalData clientPersonalData = ClientPersonalData.create(
                null,
                null,
                draft.getFirstName(),
                draft.getMiddleName(),
                draft.getLastName(),
                null,
                draft.getGender(),
                null,
                null,
                null,
                null,
                null
        );

        // A CardCreationError ends registration quietly: the session is removed and null is
        // returned.
        try {
            return getRegistrationResult(chatId, draft, clientPersonalData, ISSUE_TO_NEW_CLIENT);
        } catch (RegistrationError.CardCreationError e) {
            registrationSessionService.remove(chatId);
            return null;
        }
    }

    private CommandResult handleContact(Long chatId, RegistrationDraft draft, String phoneNumber) throws RegistrationError.CardCreationError {
        // When no contact is shared, such as with a plain text reply, the contact request is
        // repeated and the draft is left untouched.
        if (phoneNumber == null) {
            return RegistrationView.contactRetry();
        }

        // The searching notice goes out before any lookup, even when the client turns out to be
        // registered already.
        chatNotificationPort.sendText(chatId, "searching_card");

        // A client that already has a card ends with the main menu, and a chat with a queued
        // request ends with the in-progress view; both checks remove the draft.
        Client client = joinClientUseCase.execute(chatId);
        if (clientAlreadyRegistered(chatId, client)) {
            return MainMenuView.mainMenu(TITLE_MENU, profileVisible);
        }

        if (cardRegistrationInProgress(chatId)) {
            return RegistrationView.cardRegistrationInProgress();
        }

        return processClient(chatId, draft, phoneNumber, client);
    }

    private CommandResult processClient(Long chatId, RegistrationDraft draft, String phoneNumber, Client client) throws RegistrationError.CardCreationError {
        ClientPersonalData clientPersonalData;

        // The route depends on whether personal data can be fetched by phone. If it can't, the
        // phone is kept and the manual form starts at LAST_NAME, skipping disabled fields.
        try {
            clientPersonalData = clientPersonalDataUpdaterUseCase.execute(client, phoneNumber);
        } catch (ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError e) {
            draft.setPhoneNumber(phoneNumber);
            draft.setStep(Step.LAST_NAME);
            return skipDisabledFields(chatId, draft);
        }

        // With the data found, an existing card is bound and bonuses are accrued.
        // CardNotFoundExtractionError is caught before the general ExtractCardError branch and
        // goes straight to issuing a card to an existing client with the fetched data. Other card
        // errors fall back to the manual form.
        try {
            boolean welcomeBonusAccrued = bindExistingCardAndAccrueBonuses(client, phoneNumber);
            registrationSessionService.remove(chatId);
            return registrationCompleted(welcomeBonusAccrued);
        } catch (ExtractCardByClientUseCase.ExtractCardError.CardNotFoundExtractionError e) {
            draft.setPhoneNumber(phoneNumber);
            return getRegistrationResult(chatId, draft, clientPersonalData, ISSUE_TO_EXISTING_CLIENT);
        } catch (CardDetectorPort.CardDetectorError | ExtractCardByClientUseCase.ExtractCardError e) {
            draft.setPhoneNumber(phoneNumber);
            draft.setStep(Step.LAST_NAME);
            return skipDisabledFields(chatId, draft);
        }
    }

    private boolean clientAlreadyRegistered(Long chatId, Client client) {
        if (client.getCard() != null) {
            registrationSessionService.remove(chatId);
            return true;
        }
        return false;
    }

    private boolean cardRegistrationInProgress(Long chatId) {
        if (cardRegistrationQueueHandler.isInQueue(chatId)) {
            registrationSessionService.remove(chatId);
            return true;
        }
        return false;
    }

    /**
     * Refreshes personal data by phone and discards the returned value, then binds the card found
     * for that phone; this runs right after a new card is created.
     */
    private boolean updatePersonalDataAndAccrueBonuses(
            Client client,
            String phoneNumber
    ) throws
            ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError,
            CardDetectorPort.CardDetectorError,
            ExtractCardByClientUseCase.ExtractCardError {
        clientPersonalDataUpdaterUseCase.execute(client, phoneNumber);
        return bindExistingCardAndAccrueBonuses(client, phoneNumber);
    }

    private boolean bindExistingCardAndAccrueBonuses(
            Client client,
            String phoneNumber
    ) throws
            CardDetectorPort.CardDetectorError,
            ExtractCardByClientUseCase.ExtractCardError {
        // The lookup uses a Client rebuilt with the phone from the contact, keeping its id and
        // card, rather than the client's stored phone.
        Card card = extractCardByClientUseCase.execute(
                Client.create(client.getId(), phoneNumber, client.getCard())
        );

        // An inactive card is rejected before binding, so it is never attached or credited.
        if (!card.isActive()) {
            throw new CardDetectorPort.CardDetectorError.CardNotActiveException();
        }

        getClientWithCardUseCase.execute(client.getId(), phoneNumber, card);

        // The boolean from accrual decides whether the welcome bonus message comes before the main
        // menu.
        return welcomeBonusesAccrualUseCase.execute(card.getNumber());
    }

    private CommandResult handleBirthDay(Long chatId, RegistrationDraft draft, String text) throws RegistrationError.CardCreationError {
        // Only the range 1 to 31 is checked here; whether the day exists in the chosen month, such
        // as 31 with month 4, is left to createBirthDate.
        Integer day = RegistrationUtil.parseNumber(text, 1, 31);
        if (day == null) {
            return RegistrationView.invalidBirthDay();
        }

        LocalDate birthday = RegistrationUtil.createBirthDate(
                draft.getBirthYear(),
                draft.getBirthMonth(),
                day
        );

        // An impossible date or a failed age check sends the draft back to BIRTH_YEAR, so year,
        // month and day are all entered again.
        if (birthday == null) {
            draft.setStep(Step.BIRTH_YEAR);
            return RegistrationView.invalidBirthDate();
        }

        if (!ageValidator.validate(birthday)) {
            draft.setStep(Step.BIRTH_YEAR);
            return RegistrationView.ageRestricted();
        }

        // LocalDate.toString gives the ISO form, for example 1990-05-07 for year 1990, month 5 and
        // day 7.
        ClientPersonalData clientPersonalData = ClientPersonalData.create(
                null,
                null,
                draft.getFirstName(),
                draft.getMiddleName(),
                draft.getLastName(),
                birthday.toString(),
                draft.getGender(),
                null,
                null,
                null,
                null,
                null
        );

        return getRegistrationResult(chatId, draft, clientPersonalData, ISSUE_TO_NEW_CLIENT);
    }

    private CommandResult getRegistrationResult(
            Long chatId,
            RegistrationDraft draft,
            ClientPersonalData clientPersonalData,
            boolean issueToExistingClient
    ) throws RegistrationError.CardCreationError {
        // A CreateCardError queues the request and ends with the in-progress view. A failure in
        // the later data update or card binding removes the session and throws CardCreationError.
        // On success the session is removed and the completion screen is returned.
        boolean welcomeBonusAccrued;
        try {
            welcomeBonusAccrued = createCardAndClientInfo(
                    chatId,
                    draft,
                    clientPersonalData,
                    issueToExistingClient
            );
        } catch (CreateCardUseCase.CreateCardError e) {
            // Card could not be issued right now: put the request into the issuance queue
            return processRegistrationQueue(
                    chatId,
                    draft,
                    clientPersonalData,
                    issueToExistingClient
            );
        } catch (
                ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError
                        | CardDetectorPort.CardDetectorError
                        | ExtractCardByClientUseCase.ExtractCardError e
        ) {
            registrationSessionService.remove(chatId);
            throw new RegistrationError.CardCreationError();
        }

        registrationSessionService.remove(chatId);
        return registrationCompleted(welcomeBonusAccrued);
    }

    private CommandResult registrationCompleted(boolean welcomeBonusAccrued) {
        CommandResult mainMenu = MainMenuView.mainMenu(TITLE_MENU, profileVisible);
        // With a bonus accrued, the text result wraps the main menu as its next screen: true gives
        // welcome_bonuses_amount, then the menu.
        return welcomeBonusAccrued
                ? new TextWithNextScreenResult("welcome_bonuses_amount", mainMenu)
                : mainMenu;
    }

    private boolean createCardAndClientInfo(
            Long chatId,
            RegistrationDraft draft,
            ClientPersonalData clientPersonalData,
            boolean issueToExistingClient
    ) throws
            CreateCardUseCase.CreateCardError,
            ClientPersonalDataUpdaterUseCase.UpdatePersonalDataError,
            CardDetectorPort.CardDetectorError,
            ExtractCardByClientUseCase.ExtractCardError {
        // The client id here is the chat id, and the phone is taken from the draft.
        String phoneNumber = draft.getPhoneNumber();
        Client client = Client.create(chatId, phoneNumber, null);

        // The card is created first, then the same update-and-bind path used for existing cards
        // runs for this phone.
        createCardUseCase.execute(clientPersonalData, phoneNumber, issueToExistingClient);

        return updatePersonalDataAndAccrueBonuses(client, phoneNumber);
    }

    private CommandResult processRegistrationQueue(
            Long chatId,
            RegistrationDraft draft,
            ClientPersonalData clientPersonalData,
            boolean issueToExistingClient
    ) {
        // The request is queued by chat id, so later contacts from this chat are stopped by the
        // queue check in handleContact.
        cardRegistrationQueueHandler.enqueue(
                chatId,
                clientPersonalData,
                draft.getPhoneNumber(),
                issueToExistingClient
        );
        registrationSessionService.remove(chatId);
        return RegistrationView.cardRegistrationInProgress();
    }
}
