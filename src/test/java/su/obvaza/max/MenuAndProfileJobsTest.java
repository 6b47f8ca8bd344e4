/*
 * End-to-end chat scenarios run through BotTestSupport. say feeds a chat a start, a contact, a
 * typed text or a button press, and current, buttons and texts read back what the bot showed. Each
 * test uses its own chat id but registers with a seeded phone, so the back office data of that
 * client decides balances and profile content. Profile edits are checked in three places: the
 * stored personal data through the extractor port, the client update queue, and finally the back
 * office once the queue scheduler has run.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import ru.max.botapi.model.AttachmentRequest;
import ru.max.botapi.model.ImageAttachmentRequest;
import standin.PlatformStandIn;

import su.obvaza.max.domain.entity.ClientPersonalData;
import su.obvaza.max.queue.scheduler.ClientUpdateQueueScheduler;
import su.obvaza.max.usecase.port.ClientPersonalDataExtractorPort;
import su.obvaza.max.usecase.port.ClientUpdateQueuePort;

/**
 * Main menu, card, profile and its edits, and the cash server update queue.
 */
class MenuAndProfileJobsTest extends BotTestSupport {

    /** Client 1004 of the test seed: active card 7770004, welcome bonus already given; never edited. */
    private static final String PHONE = "79004445566";
    /** Client 1005 of the test seed, for the tests that edit the profile. */
    private static final String EDITED_PHONE = "79005556677";

    /**
     * Reads the personal data stored for a chat's client after the bot has handled an edit.
     */
    @Autowired
    ClientPersonalDataExtractorPort personalDataPort;
    /**
     * Supplies the pending client update requests that queued scans.
     */
    @Autowired
    ClientUpdateQueuePort clientUpdateQueuePort;
    /**
     * Called directly, so a test can send the queue without waiting for a schedule.
     */
    @Autowired
    ClientUpdateQueueScheduler clientUpdateQueueScheduler;

    /**
     * For a seeded phone with an active card, start and the contact are enough to end at the main
     * menu, as the first test shows.
     */
    private void register(long chatId, String phone) {
        say(chatId, "start");
        say(chatId, "contact " + phone);
    }

    /**
     * Compares the client id with the chat id, which works because a client registered through a
     * chat is stored under that chat's id, as the extractor calls by chat id show.
     */
    private boolean queued(long chatId) {
        return clientUpdateQueuePort.findAll().stream().anyMatch(request -> request.getClientId() == chatId);
    }

    @Test
    void mainMenuShowsTheCardAndProfileEntriesOrSendsToRegistration() {
        register(801, PHONE);
        say(801, "text /menu");
        assertThat(current(801).body().text()).isEqualTo("Главное меню\nБаланс карты: 2500 бонусов");
        assertThat(buttons(current(801))).containsExactly("main.card", "main.profile");
        // Opening the profile and going back with main.menu must bring back the same two menu
        // buttons.
        say(801, "press main.profile");
        say(801, "press main.menu");
        assertThat(buttons(current(801))).containsExactly("main.card", "main.profile");

        // Chat 802 never shared a contact, so /menu sends it to the contact request instead of the
        // menu.
        say(802, "text /menu");
        assertThat(current(802).body().text()).isEqualTo(text("contact_request"));
    }

    @Test
    void showCardSendsOnePngPerBarcodeFormatWithABackButton() {
        register(901, PHONE);
        say(901, "press main.card");

        // Non-image attachments are filtered out before the file names are compared.
        List<AttachmentRequest> attachments = current(901).body().attachments();
        // Maps each image's token through PLATFORM.upload to an Upload, whose file name and bytes
        // are checked below.
        List<PlatformStandIn.Upload> images = attachments.stream()
                .filter(ImageAttachmentRequest.class::isInstance)
                .map(image -> PLATFORM.upload(((ImageAttachmentRequest) image).payload().photos().get("token")))
                .toList();
        // The regex cuts each name from its first digit on, so only the format names are compared,
        // in the order QRCODE, DATAMATRIX, CODE.
        assertThat(images).extracting(image -> image.fileName().replaceAll("\\d.*", ""))
                .containsExactly("QRCODE", "DATAMATRIX", "CODE");
        // Bytes 1 to 3 of every PNG file spell PNG in ASCII; byte 0 is skipped because it is not a
        // text character.
        assertThat(images).allSatisfy(image -> assertThat(new String(image.content(), 1, 3)).isEqualTo("PNG"));
        assertThat(buttons(current(901))).containsExactly("main.menu");
    }

    @Test
    void profileShowsThePersonalDataAndTheEditButtonsOfTheToggles() {
        register(1001, PHONE);
        say(1001, "press main.profile");

        // The full name comes surname first, and under the receipt line the phone and then the
        // e-mail follow, each indented with two tabs.
        assertThat(current(1001).body().text()).isEqualTo("""
                Ваш профиль
                ФИО: Кузнецова Мария Павловна
                Телефон: 79004445566
                E-mail: kuznetsova@example.com
                Чеки приходят на телефон и на e-mail:
                \t\t79004445566
                \t\tkuznetsova@example.com
                """);
        // This client has no edit.gender button, and the receipt and promotion entries sit between
        // the edit buttons and main.menu.
        assertThat(buttons(current(1001))).containsExactly("edit.lastname", "edit.firstname", "edit.middlename",
                "edit.email", "edit.birthday", "profile.receipts", "profile.promotion", "main.menu");
    }

    @Test
    void profileEditChecksSavesQueuesAndShowsTheProfileAgain() {
        register(1101, EDITED_PHONE);
        say(1101, "press main.profile");
        say(1101, "press edit.email");
        // The prompt is the input_email text with the cancel hint on its own line.
        assertThat(current(1101).body().text()).isEqualTo(text("input_email") + "\n" + text("profile_edit_cancel_hint"));
        // An invalid address keeps the chat in the edit, so the next text is read as another try.
        say(1101, "text not-an-email");
        assertThat(current(1101).body().text()).isEqualTo(text("email_incorrect"));
        say(1101, "text maria@example.org");

        // One valid text saves the address, queues an update and shows the profile with the new
        // value.
        assertThat(personalDataPort.extractByClientId(1101L).getEmail().address()).isEqualTo("maria@example.org");
        assertThat(queued(1101)).isTrue();
        assertThat(current(1101).body().text()).contains("E-mail: maria@example.org");
    }

    @Test
    void receiptSettingsToggleTheExclusiveConsents() {
        register(1201, EDITED_PHONE);
        say(1201, "press main.profile");
        say(1201, "press profile.receipts");
        // The receipt menu offers phone, e-mail and print, then a way back to the profile.
        assertThat(buttons(current(1201))).containsExactly("profile.receipts.phone", "profile.receipts.email",
                "profile.receipts.print", "main.profile");
        // Two presses on the same button end with phone consent on and e-mail off, and the reply
        // stays the receipt method prompt.
        say(1201, "press profile.receipts.phone");
        say(1201, "press profile.receipts.phone");

        ClientPersonalData personalData = personalDataPort.extractByClientId(1201L);
        assertThat(personalData.isConsentToSendCashDocumentByPhone()).isTrue();
        assertThat(personalData.isConsentToSendCashDocumentByEmail()).isFalse();
        assertThat(queued(1201)).isTrue();
        assertThat(current(1201).body().text()).isEqualTo(text("method_receiving_cashdocument"));
    }

    @Test
    void promotionSubscriptionIsConfirmedThenFlipped() {
        register(1301, EDITED_PHONE);
        say(1301, "press main.profile");
        say(1301, "press profile.promotion");
        // The first press only asks for confirmation; nothing changes until
        // profile.promotion.confirm.
        assertThat(current(1301).body().text()).isEqualTo(text("unsubscribe_promotion_message"));
        say(1301, "press profile.promotion.confirm");

        assertThat(personalDataPort.extractByClientId(1301L).isSubscribedToPromotion()).isFalse();
        assertThat(queued(1301)).isTrue();
        // texts holds every message sent to the chat, so the post message is found even if others
        // came after it.
        assertThat(texts(1301)).contains(text("unsubscribed_post_message"));
        assertThat(buttons(current(1301))).contains("profile.promotion", "main.menu");
    }

    @Test
    void clientUpdateQueueSendsTheChangedFieldsToTheCashServer() {
        // No other test here uses this phone, so the back office record checked at the end
        // reflects this edit alone.
        register(1401, "79006667788");
        say(1401, "press main.profile");
        say(1401, "press edit.firstname");
        say(1401, "text Иоанн");
        assertThat(queued(1401)).isTrue();

        // Sending the queue removes the request once the back office has accepted it.
        clientUpdateQueueScheduler.retryQueued();

        assertThat(queued(1401)).isFalse();
        var stored = backOffice.clientsByPhone("79006667788").getFirst();
        assertThat(stored.path("name").asText()).isEqualTo("Иоанн");
        // The back office receives the same option mask the bot stores, so the two agree after a
        // sent update.
        assertThat(stored.path("options").asInt()).isEqualTo(personalDataPort.extractByClientId(1401L).getOptions());
    }
}
