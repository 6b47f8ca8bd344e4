/*
 * Drives the running application through say(...) calls and its autowired beans to check three
 * jobs. The first is text transformation, where %{key} locale lookups and ${...} module
 * expressions for a chat are both filled in. The second is how a stale button or a lost dialog is
 * answered. The third is that the migration runner leaves each collection and each version record
 * exactly once.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;

import ru.max.botapi.model.Message;
import ru.max.botapi.model.MessageBody;
import ru.max.botapi.model.MessageCallbackUpdate;
import ru.max.botapi.model.MessageRecipient;
import ru.max.botapi.model.ChatType;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.persistence.migration.runner.MigrationRunner;
import su.obvaza.max.session.BusinessSessionManager;
import su.obvaza.max.usecase.TransformTextUseCase;
import su.obvaza.max.usecase.port.ClientPersonalDataUpdaterPort;

/**
 * Texts and templates, sessions, and migrations.
 */
class TextSessionMigrationJobsTest extends BotTestSupport {

    @Autowired
    TransformTextUseCase transformTextUseCase;
    @Autowired
    BusinessSessionManager businessSessionManager;
    @Autowired
    MongoTemplate mongoTemplate;
    @Autowired
    MigrationRunner migrationRunner;
    @Autowired
    ClientPersonalDataUpdaterPort personalDataUpdaterPort;

    @Test
    void textsTakeLocaleKeysThenEvaluateTheModules() {
        // start and contact register chat 1501, so the module expressions below have a client to
        // read for that chat.
        say(1501, "start");
        say(1501, "contact 79006667788");

        // The expected line shows each module result in the form it is printed: a sum as 15300.5,
        // a counter as 12.0, a boolean, and a whole number 5.
        assertThat(transformTextUseCase.transform("%{show_card}: ${#CounterModule.calcSumCountersByName('purchases')},"
                + " ${#CounterModule.sumCounter('visits')}, ${#ClientModule.isProfileComplete()}, ${#BonusModule.inactiveBalance()}",
                1501L)).isEqualTo("Показать карту: 15300.5, 12.0, true, 5");
        // Chat 1502 gets personal data saved directly with several fields null, and for it
        // isProfileComplete is expected to give false.
        personalDataUpdaterPort.save(ClientPersonalData.create(1502L, null, "Лев", null, "Лебедев", "1988-08-08", 0,
                null, null, null, null, null));
        assertThat(transformTextUseCase.transform("${#ClientModule.isProfileComplete()}", 1502L)).isEqualTo("false");
        // A module that fails inside (no client for the chat) gives "---".
        assertThat(transformTextUseCase.transform("${#BonusModule.balance()}", 1599L)).isEqualTo("---");
        // Each expression is evaluated on its own: amountBurn gives 50.0, and an unknown method
        // gives --- without spoiling the other result.
        assertThat(transformTextUseCase.transform("${#BonusModule.expiringBalance().amountBurn()} ${#BonusModule.nothing()}", 1501L))
                .isEqualTo("50.0 ---");
        // A placeholder that does not parse gives "---" and one that gives nothing is left empty;
        // the rest of the text is evaluated.
        say(1503, "start");
        say(1503, "contact 79007778899");
        // For chat 1503 the unclosed call gives ---, dateEnd gives nothing so the brackets stay
        // empty, and amountBurn gives 0.
        assertThat(transformTextUseCase.transform("${#BonusModule.balance(} [${#BonusModule.expiringBalance().dateEnd()}]"
                + " ${#BonusModule.expiringBalance().amountBurn()}", 1503L)).isEqualTo("--- [] 0");
    }

    @Test
    void staleButtonsAreAnsweredAndDeletedAndLostSessionsStartOver() {
        // A text from a chat with no session gets session_aborted and then a fresh contact
        // request.
        say(1601, "text hello");
        assertThat(texts(1601)).containsExactly(text("session_aborted"), text("contact_request"));

        say(1602, "start");
        say(1602, "contact 79004445566");
        // This keeps the id of the message that becomes stale once /menu sends a new menu.
        String menu = current(1602).mid();
        say(1602, "text /menu");
        // This is a callback on that old message id. It must still be answered, and afterwards the
        // latest message must hold exactly one attachment.
        updateHandler.onUpdate(new MessageCallbackUpdate(0L, new MessageCallbackUpdate.Callback("stale-1602", "main.card"),
                new Message(null, new MessageRecipient(1602L, ChatType.DIALOG, 1602L, null), 0L, null,
                        new MessageBody(menu, null, null, null, null), null, null, null)));
        assertThat(PLATFORM.answeredCallbacks()).contains("stale-1602");
        assertThat(current(1602).body().attachments()).hasSize(1);

        say(1602, "press main.profile");
        say(1602, "press edit.lastname");
        // The edit dialog expires while the bot waits for the name.
        businessSessionManager.execute(1602L, () -> {
            businessSessionManager.clearDialog(1602L);
            return null;
        }, () -> null);
        say(1602, "text Смирнова");
        // Only the last two texts are checked: session_aborted, then the main menu sent again.
        assertThat(texts(1602).subList(texts(1602).size() - 2, texts(1602).size()))
                .containsExactly(text("session_aborted"), "Главное меню\nБаланс карты: 2500 бонусов");
    }

    @Test
    void migrationsCreateEachCollectionOnceAndRecordTheVersions() {
        // After this explicit run the counts below must still show one record per migration.
        migrationRunner.runMigrations();

        assertThat(mongoTemplate.getCollectionNames()).contains("advertising", "bonusesUser", "cardIssuanceQueue",
                "clientLocale", "clientPersonalData", "dailyUserStatistics", "mail", "messageQueue", "promotion",
                "pushTaskSavePoint");
        // Ten distinct versions in ten documents means no version is stored twice.
        assertThat(mongoTemplate.findDistinct(new Query(), "version", "migrate_version", String.class))
                .hasSize(10).contains("promotion-collection-001", "cardIssuanceQueue-collection-010");
        assertThat(mongoTemplate.getCollection("migrate_version").countDocuments()).isEqualTo(10);
    }
}
