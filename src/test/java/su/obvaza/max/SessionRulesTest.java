/*
 * Checks the rules of BusinessSessionManager and ChatLockManager that other code leans on. A
 * chat's draft can be set only inside an execute call for that chat, and it stays after the call
 * ends. A second thread asking for a running chat gets the busy supplier's value, while the owning
 * thread may nest calls freely. Updates for one chat run one after another in arrival order, and
 * other chats are not held up. Latches make each assertion run at a known moment between the
 * threads.
 */
package su.obvaza.max;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import su.obvaza.max.max.api.consumer.lock.ChatLockManager;
import su.obvaza.max.registration.types.RegistrationDraft;
import su.obvaza.max.session.BusinessSessionManager;

/**
 * Rules the sessions job rests on: session ownership, busy and re-entrant calls, and per-chat order.
 */
class SessionRulesTest {

    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own
     * manager and chat ids never carry over.
     */
    private final BusinessSessionManager sessions = new BusinessSessionManager();

    @Test
    void draftsChangeOnlyInsideTheOwningExecuteAndOutliveIt() {
        RegistrationDraft draft = new RegistrationDraft();
        // Outside execute, beginDialog refuses and returns false, so a draft can only be attached
        // by code holding the chat's session.
        assertThat(sessions.beginDialog(1L, draft)).isFalse();

        // Inside execute the same call succeeds and execute hands back the action's result; the
        // second supplier is the busy answer, which no one needs here since only this thread
        // touches chat 1.
        assertThat(sessions.execute(1L, () -> sessions.beginDialog(1L, draft), () -> false)).isTrue();
        assertThat(sessions.getDraft(1L, RegistrationDraft.class)).isSameAs(draft);
        // The draft outlives the call even though the session is no longer running.
        assertThat(sessions.isRunning(1L)).isFalse();
        // clearDialog outside execute is an IllegalStateException, while a null chat id is an
        // IllegalArgumentException even for a plain read like hasDialog.
        assertThatThrownBy(() -> sessions.clearDialog(1L)).isInstanceOf(IllegalStateException.class);
        assertThatThrownBy(() -> sessions.hasDialog(null)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void anotherThreadIsBusyWhileTheOwnerReentersFreely() throws Exception {
        CountDownLatch claimed = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        ExecutorService owner = Executors.newSingleThreadExecutor();
        // The owner thread enters chat 2, enters it again from inside, then holds it open until
        // release is counted down.
        var reentered = owner.submit(() -> sessions.execute(2L, () -> {
            String inner = sessions.execute(2L, () -> "inner", () -> "busy");
            claimed.countDown();
            release.await();
            return inner;
        }, () -> "busy"));
        // Waiting here means the owner holds the session, so the checks below see it busy.
        claimed.await();

        assertThat(sessions.isRunning(2L)).isTrue();
        // A call from this thread gets the busy supplier's value instead of running its action.
        assertThat(sessions.execute(2L, () -> "second", () -> "busy")).isEqualTo("busy");
        release.countDown();
        // The nested call ran its action rather than getting "busy", and get() returns only after
        // the outer call has ended.
        assertThat(reentered.get()).isEqualTo("inner");
        // The outer call released the session, and the re-entrant one did not end it early.
        assertThat(sessions.isRunning(2L)).isFalse();
        assertThat(sessions.execute(2L, () -> "second", () -> "busy")).isEqualTo("second");
        owner.shutdown();
    }

    @Test
    void oneChatRunsItsUpdatesOneAtATimeInArrivalOrder() throws Exception {
        ChatLockManager locks = new ChatLockManager();
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch firstRunning = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(3);
        // The first update for chat 3 signals that it started, then sleeps 200 ms so the later
        // updates arrive while it holds the chat.
        pool.submit(() -> locks.execute(3L, () -> {
            firstRunning.countDown();
            sleep(200);
            events.add("first");
        }));
        firstRunning.await();
        // This is submitted only after the first update is running, so it must wait for chat 3's
        // lock; chat 4's task has no such wait.
        pool.submit(() -> locks.execute(3L, () -> events.add("second")));
        pool.submit(() -> locks.execute(4L, () -> events.add("other chat")));
        pool.shutdown();
        assertThat(pool.awaitTermination(5, TimeUnit.SECONDS)).isTrue();

        // The other chat finishes first because it never queued behind chat 3's sleep, and chat
        // 3's two updates keep their order.
        assertThat(events).containsExactly("other chat", "first", "second");
        assertThatThrownBy(() -> locks.execute(null, () -> { })).isInstanceOf(IllegalArgumentException.class);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching the exception clears the interrupted status, so it is set again; the event
            // is still added after an early wake-up.
            Thread.currentThread().interrupt();
        }
    }
}
