/*
 * Checks how updates reach the bot and what guards them. Long polling and a webhook both deliver
 * to the licence gate, which drops updates and logs a warning while the licence fails to verify.
 * The test also covers LicenceVerifierImpl's failure kinds and CachingLicenceVerifier reusing a
 * success for its time to live. Finally, RetryingMaxTransportClient must retry only failures
 * caused by an IOException. Output is captured so that log lines can stand as proof that an update
 * reached the gate.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

import ru.max.botapi.client.JdkHttpMaxTransportClient;
import ru.max.botapi.client.MaxClientException;
import ru.max.botapi.client.MaxRequest;
import ru.max.botapi.client.MaxResponse;
import ru.max.botapi.model.Update;
import ru.max.botapi.model.UpdateType;

import su.obvaza.max.dummy.licence.interactor.LicenceVerifierImpl;
import su.obvaza.max.max.api.http.RetryingMaxTransportClient;
import su.obvaza.max.max.api.security.CachingLicenceVerifier;
import su.obvaza.max.max.api.security.LicenceUpdateHandler;
import su.obvaza.max.max.api.security.LicenceVerifier;
import su.obvaza.max.max.api.security.LicenceVerifier.VerifyLicenceError;

/**
 * Updates by long polling and by webhook reach the licence gate, the gate's refusals and cache,
 * and the retries of a transport I/O failure.
 */
@ExtendWith(OutputCaptureExtension.class)
class UpdatesJobsTest extends BotTestSupport {

    @Test
    void longPollingHandsThePlatformUpdatesToTheLicenceGate(CapturedOutput output) throws Exception {
        // The licence in the test setup does not verify, so the warning in the log is the sign
        // that the polled update reached the gate.
        PLATFORM.type("101 text hello");
        await(() -> !PLATFORM.hasPendingUpdates() && output.getOut().contains("Invalid licence: Invalid licence file"));
    }

    @Test
    void webhookSubscribesReceivesUpdatesAndUnsubscribes(CapturedOutput output) throws Exception {
        int port = freePort();
        String url = "http://127.0.0.1:" + port + "/updates";
        // The test settings are passed as command-line arguments, together with the ones that
        // switch on webhook mode on a free local port.
        Stream<String> arguments = Stream.concat(settings().entrySet().stream().map(setting -> setting.getKey() + "=" + setting.getValue()),
                Stream.of("max.bot.mode=webhook", "max.bot.webhook.port=" + port, "max.bot.webhook.public.url=" + url));
        // Leaving the try block closes this context, and the check after the block expects that
        // closing to remove the subscription.
        try (ConfigurableApplicationContext context = SpringApplication.run(MaxBotApplication.class,
                arguments.map(argument -> "--" + argument).toArray(String[]::new))) {
            // Startup must subscribe the public URL to exactly these three update types.
            assertThat(PLATFORM.subscriptions()).containsEntry(url,
                    Set.of(UpdateType.MESSAGE_CREATED, UpdateType.MESSAGE_CALLBACK, UpdateType.BOT_STARTED));
            // The split length is one more than the number of warnings logged so far, so the wait
            // below needs a new warning.
            int warnings = output.getOut().split("Invalid licence").length;
            PLATFORM.type("102 start");
            // Nothing is left pending for polling, because the update went to the webhook.
            assertThat(PLATFORM.hasPendingUpdates()).isFalse();
            await(() -> output.getOut().split("Invalid licence").length > warnings);
        }
        assertThat(PLATFORM.subscriptions()).doesNotContainKey(url);
    }

    @Test
    void licenceGateRefusesBadFilesAndCachesOnlyASuccess(@TempDir Path dir, CapturedOutput output) throws Exception {
        // A licence is expected to be JSON, a newline, then a Base64 signature; each of these
        // files breaks that in one way.
        Path oneLine = Files.writeString(dir.resolve("one-line.lic"), "{\"version\":\"1\",\"date\":\"2999-01-01\"}");
        Path badSignature = Files.writeString(dir.resolve("bad-signature.lic"), "{\"version\":\"1\"}\nnot base64!");
        // A well-formed signature that does not match makes verify return false rather than throw.
        Path wrongSignature = Files.writeString(dir.resolve("wrong-signature.lic"),
                "{\"version\":\"1\",\"date\":\"2999-01-01\"}\n" + Base64.getEncoder().encodeToString(new byte[256]));
        // A missing file and a file without a signature line are both InvalidFileError; text that
        // is not Base64 is InvalidSignatureError.
        assertThatThrownBy(() -> new LicenceVerifierImpl(dir.resolve("missing.lic").toString()).verify())
                .isInstanceOf(VerifyLicenceError.InvalidFileError.class);
        assertThatThrownBy(() -> new LicenceVerifierImpl(oneLine.toString()).verify())
                .isInstanceOf(VerifyLicenceError.InvalidFileError.class);
        assertThatThrownBy(() -> new LicenceVerifierImpl(badSignature.toString()).verify())
                .isInstanceOf(VerifyLicenceError.InvalidSignatureError.class);
        assertThat(new LicenceVerifierImpl(wrongSignature.toString()).verify()).isFalse();

        List<Update> passed = new ArrayList<>();
        // With a failing verifier the gate passes nothing on and logs a WARN line.
        new LicenceUpdateHandler(passed::add, new LicenceVerifierImpl(wrongSignature.toString()))
                .onUpdate(PLATFORM.toUpdate("103 start"));
        assertThat(passed).isEmpty();
        assertThat(output.getOut()).contains("WARN").contains("Invalid licence");

        AtomicInteger checks = new AtomicInteger();
        // The delegate answers true, false, true in turn and counts its calls.
        List<Boolean> answers = new ArrayList<>(List.of(true, false, true));
        LicenceVerifier delegate = () -> {
            checks.incrementAndGet();
            return answers.removeFirst();
        };
        LicenceVerifier cached = new CachingLicenceVerifier(delegate, Duration.ofMinutes(5));
        // With a five-minute cache, the second verify reuses the first true without calling the
        // delegate again.
        assertThat(cached.verify()).isTrue();
        assertThat(cached.verify()).isTrue();
        assertThat(checks).hasValue(1);
        // With a zero time to live each verify asks the delegate, which gives the remaining false
        // and then true, for three calls in all.
        LicenceVerifier expiring = new CachingLicenceVerifier(delegate, Duration.ZERO);
        assertThat(expiring.verify()).isFalse();
        assertThat(expiring.verify()).isTrue();
        assertThat(checks).hasValue(3);
        // The cached true lets this update through, so passed grows to one.
        LicenceUpdateHandler gate = new LicenceUpdateHandler(passed::add, cached);
        gate.onUpdate(PLATFORM.toUpdate("103 start"));
        assertThat(passed).hasSize(1);
    }

    @Test
    void transportIoFailuresAreRetriedUpToTheAttemptsAndOtherErrorsAreNot() {
        List<RuntimeException> failures = new ArrayList<>();
        AtomicInteger calls = new AtomicInteger();
        // Each call counts itself and throws the next queued failure, or answers 200 once the
        // queue is empty.
        JdkHttpMaxTransportClient delegate = new JdkHttpMaxTransportClient() {
            @Override
            public MaxResponse execute(MaxRequest request) {
                calls.incrementAndGet();
                if (failures.isEmpty()) {
                    return new MaxResponse(200, "{}");
                }
                throw failures.removeFirst();
            }
        };
        RetryingMaxTransportClient client = new RetryingMaxTransportClient(delegate, 3);
        MaxRequest request = new MaxRequest("GET", "http://127.0.0.1:1/", null, null);

        // Two I/O failures and then a success make three calls, and the last call answers 200.
        failures.addAll(List.of(new MaxClientException("down", new IOException("refused")),
                new MaxClientException("down", new IOException("refused"))));
        assertThat(client.execute(request).statusCode()).isEqualTo(200);
        assertThat(calls).hasValue(3);

        calls.set(0);
        // A failure without an IOException cause is rethrown after a single call.
        failures.add(new MaxClientException("HTTP 400"));
        assertThatThrownBy(() -> client.execute(request)).hasMessage("HTTP 400");
        assertThat(calls).hasValue(1);

        calls.set(0);
        assertThatThrownBy(() -> new RetryingMaxTransportClient(new JdkHttpMaxTransportClient(), 3).execute(request))
                .hasMessage("HTTP request failed after 3 attempts")
                .cause().hasCauseInstanceOf(IOException.class);
    }
}
