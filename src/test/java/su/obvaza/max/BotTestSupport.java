/*
 * Base class of the bot's Spring Boot tests. Static fields start an in-memory MongoServer,
 * PlatformStandIn and BackOfficeStandIn once per JVM, before the context starts, and
 * @DynamicPropertySource points the bot's settings at their ports. Tests drive a chat with say(),
 * read what the bot sent through messages(), current(), texts() and buttons(), and wait for later
 * results with await(). The servers are static and are not stopped here, so data written by one
 * test stays visible to the next.
 */
package su.obvaza.max;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import ru.max.botapi.model.Button;
import ru.max.botapi.model.InlineKeyboardAttachmentRequest;
import standin.BackOfficeStandIn;
import standin.PlatformStandIn;

import su.obvaza.max.max.api.consumer.MaxBotUpdateHandler;
import su.obvaza.max.spel.adapter.ParseLocaleTextPortImpl;

/**
 * Runs the bot as MaxBotApplication joins it, against the stand-ins of stubs/standin started
 * in-process on free loopback ports. Chat jobs enter behind the licence gate, at
 * MaxBotUpdateHandler.onUpdate, as console lines of the platform stand-in.
 */
@SpringBootTest
public abstract class BotTestSupport {

    /**
     * All servers start while the class loads, before Spring reads the properties. MONGO_ADDRESS
     * must follow MONGO because it binds that server.
     */
    protected static final MongoServer MONGO = new MongoServer(new MemoryBackend());
    protected static final InetSocketAddress MONGO_ADDRESS = MONGO.bind();
    protected static final PlatformStandIn PLATFORM = start(() -> PlatformStandIn.start(0, System.out));
    /**
     * The port is chosen up front because the same number must appear in five URL settings and in
     * the server start below.
     */
    protected static final int BACK_OFFICE_PORT = freePort();
    /**
     * If the seed file is absent from the test classpath, getResource returns null and class
     * initialisation fails.
     */
    protected static final String BACK_OFFICE_SEED = BotTestSupport.class.getResource("/backoffice-test-seed.json").getPath();
    /**
     * Unlike the others, this field is not final, so it can be reassigned. The bot's URLs hold
     * only BACK_OFFICE_PORT, so a server started again on that port is reached without new
     * settings.
     */
    protected static BackOfficeStandIn backOffice = start(() -> BackOfficeStandIn.start(BACK_OFFICE_PORT, BACK_OFFICE_SEED));

    private static final ParseLocaleTextPortImpl SHIPPED_TEXTS = new ParseLocaleTextPortImpl("");

    @Autowired
    protected MaxBotUpdateHandler updateHandler;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        settings().forEach((name, value) -> registry.add(name, () -> value));
    }

    /** The bot's settings pointing at the stand-ins; the schedulers are left to the tests. */
    protected static Map<String, Object> settings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("max.bot.api.url", "http://127.0.0.1:" + PLATFORM.port());
        settings.put("max.bot.mongodb.uri", "mongodb://127.0.0.1:" + MONGO_ADDRESS.getPort() + "/maxbot");
        // All five back-office services share one host and port. The trailing "/" keeps each URL
        // valid as a Retrofit base URL.
        for (String service : List.of("cs", "accounting", "accounting.admin", "counter", "issuance.card")) {
            settings.put("max.bot." + service + ".url", "http://127.0.0.1:" + BACK_OFFICE_PORT + "/");
        }
        // 3600000 ms is one hour between scheduled queue runs, far longer than a test run.
        settings.put("max.bot.issuance.card.queue.fixed.rate", "3600000");
        settings.put("max.bot.cs.client.update.queue.fixed.rate", "3600000");
        return settings;
    }

    /** One console line of the user of the chat, e.g. say(7, "contact 79001112233"). */
    protected void say(long chatId, String line) {
        updateHandler.onUpdate(PLATFORM.toUpdate(chatId + " " + line));
    }

    protected static List<PlatformStandIn.Sent> messages(long chatId) {
        return PLATFORM.messages(chatId);
    }

    protected static PlatformStandIn.Sent current(long chatId) {
        // getLast() on an empty list throws NoSuchElementException, so a chat that received
        // nothing fails the test here.
        return messages(chatId).getLast();
    }

    /** Texts of every message sent to the chat, deleted ones included. */
    protected static List<String> texts(long chatId) {
        return PLATFORM.history(chatId).stream().map(sent -> sent.body().text()).filter(Objects::nonNull).toList();
    }

    /** Payloads (callback buttons) or texts (contact buttons) of the buttons of a sent message. */
    protected static List<String> buttons(PlatformStandIn.Sent sent) {
        // Only inline keyboards count. Each keyboard is a list of rows, flattened row by row, so
        // rows [[a, b], [c]] give [a, b, c].
        return sent.body().attachments().stream()
                .filter(InlineKeyboardAttachmentRequest.class::isInstance)
                .map(InlineKeyboardAttachmentRequest.class::cast)
                .flatMap(keyboard -> keyboard.payload().buttons().stream())
                .flatMap(List::stream)
                .map(BotTestSupport::buttonKey)
                .toList();
    }

    private static String buttonKey(Button button) {
        return button instanceof ru.max.botapi.model.CallbackButton callback ? callback.payload() : button.text();
    }

    /** A shipped text by its key, before any ${...} expression is evaluated. */
    protected static String text(String key) {
        return SHIPPED_TEXTS.parse(key);
    }

    /**
     * Checks up to 100 times with 100 ms sleeps in between, about ten seconds in all. The check
     * after the loop catches a condition that became true during the last sleep.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Condition not reached in 10 s");
        }
    }

    protected static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Works like Supplier but may throw IOException, which start() rethrows unchecked so it can be
     * used in static field initialisers.
     */
    private interface Starter<T> {
        T start() throws IOException;
    }

    private static <T> T start(Starter<T> starter) {
        try {
            return starter.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
