/*
 * Builds and wires every part of the bot in one Spring configuration. Classes whose constructors
 * take only other beans are registered through @Import and autowired by type. The @Bean methods
 * below cover constructors that also need max.bot.* settings or objects built by hand, such as the
 * Retrofit clients, the retrying transport and the licence verifier chain. Updates come in through
 * one of two consumers chosen by max.bot.mode, and both hand them to LicenceUpdateHandler, which
 * wraps MaxBotUpdateHandler. With proxyBeanMethods = false no @Bean method calls another, so every
 * dependency must arrive as a parameter, as all of them do here.
 */
package su.obvaza.max.config;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import ru.max.botapi.client.JdkHttpMaxTransportClient;
import ru.max.botapi.client.MaxBotAPI;
import ru.max.botapi.client.MaxUploadAPI;
import ru.max.botapi.longpolling.MaxLongPollingConsumer;
import ru.max.botapi.webhook.MaxWebhookServer;

import su.obvaza.max.callback.CallbackHandler;
import su.obvaza.max.callback.callbacks.AlwaysPrintDocumentCallbackHandler;
import su.obvaza.max.callback.callbacks.ConfirmPromotionSubscriptionCallbackHandler;
import su.obvaza.max.callback.callbacks.EditBirthDayCallbackHandler;
import su.obvaza.max.callback.callbacks.EditEmailCallbackHandler;
import su.obvaza.max.callback.callbacks.EditFirstNameCallbackHandler;
import su.obvaza.max.callback.callbacks.EditGenderCallbackHandler;
import su.obvaza.max.callback.callbacks.EditLastNameCallbackHandler;
import su.obvaza.max.callback.callbacks.EditMiddleNameCallbackHandler;
import su.obvaza.max.callback.callbacks.MainMenuCallbackHandler;
import su.obvaza.max.callback.callbacks.ProfileCallbackHandler;
import su.obvaza.max.callback.callbacks.PromotionSubscriptionCallbackHandler;
import su.obvaza.max.callback.callbacks.ReceiptSettingsCallbackHandler;
import su.obvaza.max.callback.callbacks.SendDocumentByEmailCallbackHandler;
import su.obvaza.max.callback.callbacks.SendDocumentByPhoneCallbackHandler;
import su.obvaza.max.callback.callbacks.ShowCardCallbackHandler;
import su.obvaza.max.callback.callbacks.SkipFieldCallbackHandler;
import su.obvaza.max.command.CommandHandler;
import su.obvaza.max.command.commands.MainMenuCommand;
import su.obvaza.max.command.commands.StartRegistrationCommand;
import su.obvaza.max.domain.util.AgeValidator;
import su.obvaza.max.dummy.licence.interactor.LicenceVerifierImpl;
import su.obvaza.max.external.api.accounting.AccountingAdminService;
import su.obvaza.max.external.api.accounting.AccountingService;
import su.obvaza.max.external.api.accounting.interactor.CardDetectorPortImpl;
import su.obvaza.max.external.api.accounting.interactor.WelcomeBonusResolverPortImpl;
import su.obvaza.max.external.api.cashserver.CsService;
import su.obvaza.max.external.api.cashserver.interactor.ClientDetectorPortImpl;
import su.obvaza.max.external.api.cashserver.interactor.CsClientUpdaterPortImpl;
import su.obvaza.max.external.api.cashserver.interactor.ProfileValidatorPortImpl;
import su.obvaza.max.external.api.counter.CounterService;
import su.obvaza.max.external.api.counter.interactor.SumCounterGetterPortImpl;
import su.obvaza.max.external.api.issuancecard.IssuanceCardService;
import su.obvaza.max.external.api.issuancecard.interactor.CardCreatorPortImpl;
import su.obvaza.max.image.ImageFileGenerator;
import su.obvaza.max.image.interactor.ImageFileGeneratorPortImpl;
import su.obvaza.max.image.types.BarcodeType;
import su.obvaza.max.max.api.consumer.MaxBotConsumer;
import su.obvaza.max.max.api.consumer.MaxBotUpdateHandler;
import su.obvaza.max.max.api.consumer.MaxBotWebhookConsumer;
import su.obvaza.max.max.api.consumer.lock.ChatLockManager;
import su.obvaza.max.max.api.dispatcher.CallbackDispatcher;
import su.obvaza.max.max.api.dispatcher.CommandDispatcher;
import su.obvaza.max.max.api.http.RetryingMaxTransportClient;
import su.obvaza.max.max.api.security.CachingLicenceVerifier;
import su.obvaza.max.max.api.security.LicenceUpdateHandler;
import su.obvaza.max.max.api.sender.MaxBotSender;
import su.obvaza.max.max.api.sender.adapter.SendMainMenuPortImpl;
import su.obvaza.max.persistence.adapter.CardFetcherPortImpl;
import su.obvaza.max.persistence.adapter.CardIssuanceQueuePortImpl;
import su.obvaza.max.persistence.adapter.ClientExtractorPortImpl;
import su.obvaza.max.persistence.adapter.ClientPersonalDataExtractorPortImpl;
import su.obvaza.max.persistence.adapter.ClientPersonalDataUpdaterPortImpl;
import su.obvaza.max.persistence.adapter.ClientUpdateQueuePortImpl;
import su.obvaza.max.persistence.adapter.ClientUpdaterPortImpl;
import su.obvaza.max.persistence.customrepository.BonusesUserCustomRepository;
import su.obvaza.max.persistence.migration.changelog.CreateAdvertisingCollection;
import su.obvaza.max.persistence.migration.changelog.CreateBonusesUserCollection;
import su.obvaza.max.persistence.migration.changelog.CreateCardIssuanceQueueCollection;
import su.obvaza.max.persistence.migration.changelog.CreateClientLocaleCollection;
import su.obvaza.max.persistence.migration.changelog.CreateClientPersonalDataCollection;
import su.obvaza.max.persistence.migration.changelog.CreateDailyUserStatisticsCollection;
import su.obvaza.max.persistence.migration.changelog.CreateMailCollection;
import su.obvaza.max.persistence.migration.changelog.CreateMessageQueueCollection;
import su.obvaza.max.persistence.migration.changelog.CreatePromotionCollection;
import su.obvaza.max.persistence.migration.changelog.CreatePushTaskSavePointCollection;
import su.obvaza.max.persistence.migration.runner.MigrationRunner;
import su.obvaza.max.profile.ClientUpdateQueueHandler;
import su.obvaza.max.profile.ProfileEditMessageHandler;
import su.obvaza.max.profile.ProfileEditSessionHandler;
import su.obvaza.max.registration.CardRegistrationQueueHandler;
import su.obvaza.max.registration.RegistrationMessageHandler;
import su.obvaza.max.registration.RegistrationStepFlow;
import su.obvaza.max.registration.config.FillFieldToggle;
import su.obvaza.max.registration.config.RegistrationFieldConfig;
import su.obvaza.max.registration.service.RegistrationSessionService;
import su.obvaza.max.registration.service.RegistrationSessionServiceImpl;
import su.obvaza.max.session.BusinessSessionManager;
import su.obvaza.max.spel.SpelEvaluator;
import su.obvaza.max.spel.adapter.ParseLocaleTextPortImpl;
import su.obvaza.max.spel.adapter.TransmuteTextPortImpl;
import su.obvaza.max.spel.factory.BonusModuleFactory;
import su.obvaza.max.spel.factory.ClientModuleFactory;
import su.obvaza.max.spel.factory.CounterModuleFactory;
import su.obvaza.max.usecase.ClientPersonalDataUpdaterUseCase;
import su.obvaza.max.usecase.CreateCardUseCase;
import su.obvaza.max.usecase.ExtractCardByClientUseCase;
import su.obvaza.max.usecase.ExtractClientPersonalDataUseCase;
import su.obvaza.max.usecase.ExtractClientUseCase;
import su.obvaza.max.usecase.GetClientWithCardUseCase;
import su.obvaza.max.usecase.JoinClientUseCase;
import su.obvaza.max.usecase.UpdateClientInfoOnEditUseCase;
import su.obvaza.max.usecase.WelcomeBonusesAccrualUseCase;
import su.obvaza.max.usecase.interactor.ClientPersonalDataUpdaterUseCaseImpl;
import su.obvaza.max.usecase.interactor.CreateCardUseCaseImpl;
import su.obvaza.max.usecase.interactor.ExtractCardByClientUseCaseImpl;
import su.obvaza.max.usecase.interactor.ExtractClientPersonalDataUseCaseImpl;
import su.obvaza.max.usecase.interactor.ExtractClientUseCaseImpl;
import su.obvaza.max.usecase.interactor.GenerateCardImageUseCaseImpl;
import su.obvaza.max.usecase.interactor.GetClientWithCardUseCaseImpl;
import su.obvaza.max.usecase.interactor.JoinClientUseCaseImpl;
import su.obvaza.max.usecase.interactor.TransformTextUseCaseImpl;
import su.obvaza.max.usecase.interactor.UpdateClientInfoOnEditUseCaseImpl;
import su.obvaza.max.usecase.interactor.UpdateCsClientUseCaseImpl;
import su.obvaza.max.usecase.interactor.WelcomeBonusesAccrualUseCaseImpl;
import su.obvaza.max.usecase.port.CardFetcherPort;
import su.obvaza.max.usecase.port.ChatNotificationPort;
import su.obvaza.max.usecase.port.ClientDetectorPort;
import su.obvaza.max.usecase.port.ClientExtractorPort;
import su.obvaza.max.usecase.port.ClientUpdaterPort;
import su.obvaza.max.usecase.port.ImageFileGeneratorPort;

/**
 * Создаёт классы всех частей бота и связывает их. Классы, чьи конструкторы принимают только другие
 * классы, подключаются через @Import; настройки max.bot.* передаются в @Bean-методах.
 */
@Configuration(proxyBeanMethods = false)
@Import({
        // persistence
        BonusesUserCustomRepository.class, CardFetcherPortImpl.class, CardIssuanceQueuePortImpl.class,
        ClientExtractorPortImpl.class, ClientPersonalDataExtractorPortImpl.class, ClientPersonalDataUpdaterPortImpl.class,
        ClientUpdateQueuePortImpl.class, ClientUpdaterPortImpl.class, MigrationRunner.class,
        CreateAdvertisingCollection.class, CreateBonusesUserCollection.class, CreateCardIssuanceQueueCollection.class,
        CreateClientLocaleCollection.class, CreateClientPersonalDataCollection.class,
        CreateDailyUserStatisticsCollection.class, CreateMailCollection.class, CreateMessageQueueCollection.class,
        CreatePromotionCollection.class, CreatePushTaskSavePointCollection.class,
        // external.api, image, spel
        CsClientUpdaterPortImpl.class, SumCounterGetterPortImpl.class, ImageFileGeneratorPortImpl.class,
        BonusModuleFactory.class, CounterModuleFactory.class, ClientModuleFactory.class, SpelEvaluator.class,
        TransmuteTextPortImpl.class,
        // usecase
        ClientPersonalDataUpdaterUseCaseImpl.class, CreateCardUseCaseImpl.class, ExtractCardByClientUseCaseImpl.class,
        ExtractClientPersonalDataUseCaseImpl.class, ExtractClientUseCaseImpl.class, JoinClientUseCaseImpl.class,
        TransformTextUseCaseImpl.class, UpdateClientInfoOnEditUseCaseImpl.class, UpdateCsClientUseCaseImpl.class,
        WelcomeBonusesAccrualUseCaseImpl.class,
        // session, registration, profile, command, callback
        BusinessSessionManager.class, RegistrationStepFlow.class, RegistrationSessionServiceImpl.class,
        CardRegistrationQueueHandler.class, ProfileEditSessionHandler.class, ClientUpdateQueueHandler.class,
        StartRegistrationCommand.class, AlwaysPrintDocumentCallbackHandler.class, EditBirthDayCallbackHandler.class,
        EditEmailCallbackHandler.class, EditFirstNameCallbackHandler.class, EditGenderCallbackHandler.class,
        EditLastNameCallbackHandler.class, EditMiddleNameCallbackHandler.class, PromotionSubscriptionCallbackHandler.class,
        ReceiptSettingsCallbackHandler.class, SendDocumentByEmailCallbackHandler.class,
        SendDocumentByPhoneCallbackHandler.class, ShowCardCallbackHandler.class, SkipFieldCallbackHandler.class,
        // max.api
        ChatLockManager.class, MaxBotSender.class, MaxBotUpdateHandler.class
})
public class MaxBotConfiguration {

    /*
     * Внешние серверы: кассовый, учётный, счётчики и выпуск карт
     */

    @Bean
    public CsService csService(@Value("${max.bot.cs.url}") String baseUrl) {
        // Every back-office client is built the same way through retrofit(). The URL placeholders
        // have no default, so a missing URL setting stops the context at startup instead of
        // producing a client with no base URL.
        return retrofit(baseUrl, CsService.class);
    }

    // The accounting server gets two clients with separate URL settings, the plain one and the
    // admin one. Both reach the welcome bonus resolver, and the plain one also reaches the card
    // detector.
    @Bean
    public AccountingService accountingService(@Value("${max.bot.accounting.url}") String baseUrl) {
        return retrofit(baseUrl, AccountingService.class);
    }

    @Bean
    public AccountingAdminService accountingAdminService(@Value("${max.bot.accounting.admin.url}") String baseUrl) {
        return retrofit(baseUrl, AccountingAdminService.class);
    }

    @Bean
    public CounterService counterService(@Value("${max.bot.counter.url}") String baseUrl) {
        return retrofit(baseUrl, CounterService.class);
    }

    // The card issuance client, which cardCreatorPort() pairs with the phone mask.
    @Bean
    public IssuanceCardService issuanceCardService(@Value("${max.bot.issuance.card.url}") String baseUrl) {
        return retrofit(baseUrl, IssuanceCardService.class);
    }

    private static <T> T retrofit(String baseUrl, Class<T> service) {
        // No HTTP client is given to the builder, so each call creates its own Retrofit and
        // default HTTP client. The five services share neither a connection pool nor a converter
        // instance, and none of them has custom timeouts.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
                .create(service);
    }

    // Declared with the implementation type, so the bean can be injected both as
    // ClientDetectorPortImpl and as the ClientDetectorPort that cardDetectorPort() asks for. The
    // same max.bot.phone.mask value goes to every phone-handling bean in this file: the client
    // detector, the profile validator, the card creator and the client-with-card use case.
    // Changing the setting therefore changes all four together.
    @Bean
    public ClientDetectorPortImpl clientDetectorPort(CsService csService, @Value("${max.bot.phone.mask}") String phoneMask) {
        return new ClientDetectorPortImpl(csService, phoneMask);
    }

    // Unlike the client detector, this validator also receives ClientExtractorPort besides the
    // cash server client and the phone mask.
    @Bean
    public ProfileValidatorPortImpl profileValidatorPort(ClientExtractorPort clientExtractorPort, CsService csService,
                                                         @Value("${max.bot.phone.mask}") String phoneMask) {
        return new ProfileValidatorPortImpl(clientExtractorPort, csService, phoneMask);
    }

    @Bean
    public CardCreatorPortImpl cardCreatorPort(IssuanceCardService issuanceCardService,
                                               @Value("${max.bot.phone.mask}") String phoneMask) {
        return new CardCreatorPortImpl(issuanceCardService, phoneMask);
    }

    // The two expiring-balance settings are a boxed Boolean and Integer, yet both are required.
    // With no default in @Value, a missing one stops startup instead of arriving as null. A value
    // Spring cannot convert, such as days=abc, fails the same way. The ClientDetectorPort
    // parameter resolves by type to the clientDetectorPort() bean above.
    @Bean
    public CardDetectorPortImpl cardDetectorPort(AccountingService accountingService, ClientDetectorPort clientDetectorPort,
                                                 CsService csService,
                                                 @Value("${max.bot.expiring.balance.enabled}") Boolean withExpiringBalance,
                                                 @Value("${max.bot.expiring.balance.days}") Integer days) {
        return new CardDetectorPortImpl(accountingService, clientDetectorPort, csService, withExpiringBalance, days);
    }

    // Four settings feed the resolver in constructor order: enabled, amount, days active and
    // accept weight. enabled is a primitive boolean and the other three are boxed, but all four
    // are required. Spring converts the text values, so a non-numeric amount fails at startup.
    @Bean
    public WelcomeBonusResolverPortImpl welcomeBonusResolverPort(
            @Value("${max.bot.welcome.bonus.enabled}") boolean enabled,
            @Value("${max.bot.welcome.bonus.amount}") Integer amount,
            @Value("${max.bot.welcome.bonus.days.active}") Integer daysActive,
            @Value("${max.bot.welcome.bonus.accept.weight}") Integer acceptWeight,
            AccountingService accountingService, AccountingAdminService accountingAdminService) {
        return new WelcomeBonusResolverPortImpl(enabled, amount, daysActive, acceptWeight, accountingService,
                accountingAdminService);
    }

    /*
     * Штрихкоды карты и тексты
     */

    @Bean
    public ImageFileGenerator imageFileGenerator(@Value("${max.bot.barcode.formats}") List<BarcodeType> formats,
                                                 @Value("${max.bot.barcode.frame.size}") Integer frameSize,
                                                 @Value("${max.bot.barcode.code.width}") Integer codeWidth,
                                                 @Value("${max.bot.barcode.code2d.height}") Integer code2DHeight,
                                                 @Value("${max.bot.barcode.linear.code.height}") Integer linearCodeHeight) {
        // A mutable set: the generator adds QRCODE to an empty one.
        return new ImageFileGenerator(new LinkedHashSet<>(formats), frameSize, codeWidth, code2DHeight, linearCodeHeight);
    }

    // This is the only setting in this file with a default. The trailing colon makes an unset
    // max.bot.locale.dir arrive as an empty string instead of stopping startup.
    @Bean
    public ParseLocaleTextPortImpl parseLocaleTextPort(@Value("${max.bot.locale.dir:}") String localeDir) {
        return new ParseLocaleTextPortImpl(localeDir);
    }

    // The card number mask is a setting of this use case alone. The card comes through
    // CardFetcherPort and the image through ImageFileGeneratorPort, both resolved by type.
    @Bean
    public GenerateCardImageUseCaseImpl generateCardImageUseCase(CardFetcherPort cardFetcherPort,
                                                                 ImageFileGeneratorPort imageFileGeneratorPort,
                                                                 @Value("${max.bot.card.number.mask}") String cardNumberMask) {
        return new GenerateCardImageUseCaseImpl(cardFetcherPort, imageFileGeneratorPort, cardNumberMask);
    }

    // Receives the same phone mask as the ports above, together with ClientUpdaterPort.
    @Bean
    public GetClientWithCardUseCaseImpl getClientWithCardUseCase(ClientUpdaterPort clientUpdaterPort,
                                                                 @Value("${max.bot.phone.mask}") String phoneMask) {
        return new GetClientWithCardUseCaseImpl(clientUpdaterPort, phoneMask);
    }

    /*
     * Регистрация, профиль, команды и кнопки
     */

    @Bean
    public RegistrationFieldConfig registrationFieldConfig(
            @Value("${max.bot.registration.lastname}") FillFieldToggle lastname,
            @Value("${max.bot.registration.firstname}") FillFieldToggle firstname,
            @Value("${max.bot.registration.middlename}") FillFieldToggle middlename,
            @Value("${max.bot.registration.birthday}") FillFieldToggle birthday,
            @Value("${max.bot.registration.gender}") FillFieldToggle gender) {
        // Spring converts each of the five settings to a FillFieldToggle, and a value it cannot
        // convert stops startup. The resulting config also reaches the profile edit handler and
        // two callback handlers below, so registration and the profile screens are built from the
        // same per-field toggles.
        return RegistrationFieldConfig.fromProperties(lastname, firstname, middlename, birthday, gender);
    }

    // A single AgeValidator, built from the int max.bot.min.age, is shared by the registration and
    // profile edit handlers, so both apply the same minimum age.
    @Bean
    public AgeValidator ageValidator(@Value("${max.bot.min.age}") int minAge) {
        return new AgeValidator(minAge);
    }

    // A @Bean method is needed here for max.bot.profile.visible; the other twelve arguments are
    // beans resolved by type, most of them declared as interfaces.
    @Bean
    public RegistrationMessageHandler registrationMessageHandler(
            JoinClientUseCase joinClientUseCase, ClientPersonalDataUpdaterUseCase clientPersonalDataUpdaterUseCase,
            ExtractCardByClientUseCase extractCardByClientUseCase, GetClientWithCardUseCase getClientWithCardUseCase,
            CreateCardUseCase createCardUseCase, CardRegistrationQueueHandler cardRegistrationQueueHandler,
            RegistrationSessionService registrationSessionService,
            WelcomeBonusesAccrualUseCase welcomeBonusesAccrualUseCase, ChatNotificationPort chatNotificationPort,
            RegistrationStepFlow stepFlow, @Value("${max.bot.profile.visible}") boolean profileVisible,
            AgeValidator ageValidator, BusinessSessionManager businessSessionManager) {
        // Arguments are positional and must follow the constructor's order. profileVisible is the
        // one plain value among them, placed between stepFlow and ageValidator.
        return new RegistrationMessageHandler(joinClientUseCase, clientPersonalDataUpdaterUseCase,
                extractCardByClientUseCase, getClientWithCardUseCase, createCardUseCase, cardRegistrationQueueHandler,
                registrationSessionService, welcomeBonusesAccrualUseCase, chatNotificationPort, stepFlow,
                profileVisible, ageValidator, businessSessionManager);
    }

    // max.bot.unsubscribe.allowed reaches three beans: this handler, ProfileCallbackHandler and
    // ConfirmPromotionSubscriptionCallbackHandler, so one setting switches the option for all of
    // them. This handler and the confirm handler also share the same ClientUpdateQueueHandler and
    // UpdateClientInfoOnEditUseCase beans.
    @Bean
    public ProfileEditMessageHandler profileEditMessageHandler(
            ProfileEditSessionHandler profileEditSessionHandler, ExtractClientUseCase extractClientUseCase,
            ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase,
            UpdateClientInfoOnEditUseCase updateClientInfoOnEditUseCase, ClientUpdateQueueHandler clientUpdateQueueHandler,
            RegistrationFieldConfig registrationFieldConfig, AgeValidator ageValidator,
            BusinessSessionManager businessSessionManager,
            @Value("${max.bot.unsubscribe.allowed}") boolean unsubscribeAllowed) {
        return new ProfileEditMessageHandler(profileEditSessionHandler, extractClientUseCase,
                extractClientPersonalDataUseCase, updateClientInfoOnEditUseCase, clientUpdateQueueHandler,
                registrationFieldConfig, ageValidator, businessSessionManager, unsubscribeAllowed);
    }

    // max.bot.profile.visible reaches four beans: the registration handler, this command, the main
    // menu callback and the main menu sender port. All of them therefore see the same value.
    @Bean
    public MainMenuCommand mainMenuCommand(StartRegistrationCommand startRegistrationCommand,
                                           ClientExtractorPort clientExtractorPort,
                                           @Value("${max.bot.profile.visible}") boolean profileVisible) {
        return new MainMenuCommand(startRegistrationCommand, clientExtractorPort, profileVisible);
    }

    // Built for the single profileVisible flag; it takes no other beans.
    @Bean
    public MainMenuCallbackHandler mainMenuCallbackHandler(@Value("${max.bot.profile.visible}") boolean profileVisible) {
        return new MainMenuCallbackHandler(profileVisible);
    }

    // Receives the same extraction use cases and field config as the confirm handler below, but no
    // update use case or update queue.
    @Bean
    public ProfileCallbackHandler profileCallbackHandler(ExtractClientUseCase extractClientUseCase,
                                                         ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase,
                                                         RegistrationFieldConfig registrationFieldConfig,
                                                         @Value("${max.bot.unsubscribe.allowed}") boolean unsubscribeAllowed) {
        return new ProfileCallbackHandler(extractClientUseCase, extractClientPersonalDataUseCase, registrationFieldConfig,
                unsubscribeAllowed);
    }

    @Bean
    public ConfirmPromotionSubscriptionCallbackHandler confirmPromotionSubscriptionCallbackHandler(
            ExtractClientUseCase extractClientUseCase, ExtractClientPersonalDataUseCase extractClientPersonalDataUseCase,
            UpdateClientInfoOnEditUseCase updateClientInfoOnEditUseCase, ClientUpdateQueueHandler clientUpdateQueueHandler,
            RegistrationFieldConfig registrationFieldConfig,
            @Value("${max.bot.unsubscribe.allowed}") boolean unsubscribeAllowed) {
        return new ConfirmPromotionSubscriptionCallbackHandler(extractClientUseCase, extractClientPersonalDataUseCase,
                updateClientInfoOnEditUseCase, clientUpdateQueueHandler, registrationFieldConfig, unsubscribeAllowed);
    }

    // Spring fills the list with every CommandHandler bean in the context, whether it was imported
    // or declared by a @Bean method. byKey then turns the list into an unmodifiable map keyed by
    // command(). The registration and profile edit handlers and the main menu command are passed
    // as separate arguments next to that map.
    @Bean
    public CommandDispatcher commandDispatcher(List<CommandHandler> commands,
                                               RegistrationMessageHandler registrationMessageHandler,
                                               ProfileEditMessageHandler profileEditMessageHandler,
                                               MainMenuCommand mainMenuCommand, ClientExtractorPort clientExtractorPort,
                                               BusinessSessionManager businessSessionManager) {
        return new CommandDispatcher(byKey(commands, CommandHandler::command), registrationMessageHandler,
                profileEditMessageHandler, mainMenuCommand, clientExtractorPort, businessSessionManager);
    }

    // Buttons follow the same pattern: every CallbackHandler bean is keyed by id(). Unlike the
    // command dispatcher, this one gets no ClientExtractorPort.
    @Bean
    public CallbackDispatcher callbackDispatcher(List<CallbackHandler> callbacks,
                                                 RegistrationMessageHandler registrationMessageHandler,
                                                 ProfileEditMessageHandler profileEditMessageHandler,
                                                 MainMenuCommand mainMenuCommand,
                                                 BusinessSessionManager businessSessionManager) {
        return new CallbackDispatcher(byKey(callbacks, CallbackHandler::id), registrationMessageHandler,
                profileEditMessageHandler, mainMenuCommand, businessSessionManager);
    }

    // Keys the handlers with the given function. Collectors.toUnmodifiableMap throws
    // IllegalStateException on a duplicate key and NullPointerException on a null key. So if two
    // handlers share a command or id, or one returns null, the context stops at startup rather
    // than one handler silently shadowing the other. For example, ids "x" and "y" give a two-entry
    // map, while a second handler with id "x" fails the callbackDispatcher bean. The map's
    // iteration order is unspecified.
    private static <H> Map<String, H> byKey(List<H> handlers, Function<H, String> key) {
        return handlers.stream().collect(Collectors.toUnmodifiableMap(key, Function.identity()));
    }

    /*
     * MAX: отправка, приём обновлений и лицензия
     */

    @Bean
    public RetryingMaxTransportClient maxTransportClient(@Value("${max.bot.api.retry.attempts}") int attempts) {
        // One retrying transport wraps the JDK HTTP client and is shared by MaxBotAPI and
        // MaxUploadAPI, so API calls and uploads go through the same retry wrapper. attempts is
        // passed on unchanged from max.bot.api.retry.attempts.
        return new RetryingMaxTransportClient(new JdkHttpMaxTransportClient(), attempts);
    }

    // URL and token are required settings with no default. The transport parameter is the retrying
    // client above, resolved by type.
    @Bean
    public MaxBotAPI maxBotAPI(@Value("${max.bot.api.url}") String url, @Value("${max.bot.api.token}") String token,
                               RetryingMaxTransportClient transport) {
        return new MaxBotAPI(url, token, transport);
    }

    // Uploads take neither a URL nor a token here, only the shared transport.
    @Bean
    public MaxUploadAPI maxUploadAPI(RetryingMaxTransportClient transport) {
        return new MaxUploadAPI(transport);
    }

    // ChatLockManager and BusinessSessionManager are the same singletons as in every other bean
    // that injects them, so this port works on shared lock and session state.
    @Bean
    public SendMainMenuPortImpl sendMainMenuPort(MaxBotSender maxBotSender,
                                                 @Value("${max.bot.profile.visible}") boolean profileVisible,
                                                 ChatLockManager chatLockManager,
                                                 BusinessSessionManager businessSessionManager) {
        return new SendMainMenuPortImpl(maxBotSender, profileVisible, chatLockManager, businessSessionManager);
    }

    // Updates pass through LicenceUpdateHandler before they reach MaxBotUpdateHandler. The licence
    // file goes to LicenceVerifierImpl, which is wrapped in CachingLicenceVerifier with
    // max.bot.licence.cache.duration converted by Spring to a Duration; a value it cannot convert
    // stops startup. Both verifiers are built by hand and are not registered as beans, so no other
    // bean can inject them.
    @Bean
    public LicenceUpdateHandler licenceUpdateHandler(MaxBotUpdateHandler maxBotUpdateHandler,
                                                     @Value("${max.bot.licence.file.path}") String licenceFile,
                                                     @Value("${max.bot.licence.cache.duration}") Duration cacheDuration) {
        return new LicenceUpdateHandler(maxBotUpdateHandler,
                new CachingLicenceVerifier(new LicenceVerifierImpl(licenceFile), cacheDuration));
    }

    // Exactly one of the two consumers is created: long polling when max.bot.mode is longpolling
    // or absent, webhook when it is webhook. Any other value, a misspelling included, matches
    // neither condition, so the context starts with no consumer bean at all.
    @Bean
    @ConditionalOnProperty(name = "max.bot.mode", havingValue = "longpolling", matchIfMissing = true)
    public MaxBotConsumer maxBotConsumer(MaxBotAPI maxBotAPI, LicenceUpdateHandler licenceUpdateHandler) {
        // The library's long polling consumer reads updates through MaxBotAPI and hands them to
        // the licence handler; MaxBotConsumer wraps it.
        return new MaxBotConsumer(new MaxLongPollingConsumer(maxBotAPI, licenceUpdateHandler));
    }

    @Bean
    @ConditionalOnProperty(name = "max.bot.mode", havingValue = "webhook")
    public MaxBotWebhookConsumer maxBotWebhookConsumer(MaxBotAPI maxBotAPI, LicenceUpdateHandler licenceUpdateHandler,
                                                       @Value("${max.bot.webhook.port}") int port,
                                                       @Value("${max.bot.webhook.public.url}") String publicUrl) {
        // The webhook server listens on the local max.bot.webhook.port, while publicUrl goes to
        // MaxBotWebhookConsumer separately, so the advertised address can differ from the local
        // port. Both settings are required only in webhook mode, because this method is not called
        // otherwise.
        return new MaxBotWebhookConsumer(maxBotAPI, new MaxWebhookServer(port, licenceUpdateHandler), publicUrl);
    }
}
