/*
 * Keeps one session per chat id in a Caffeine cache; a session holds an optional dialog draft and
 * an owner that marks the thread currently running an operation for that chat. execute claims the
 * session atomically, runs the operation, and then releases it, while a second thread trying the
 * same chat gets the onBusy result instead. The draft-changing methods only accept calls from the
 * owning thread, so they must run inside execute. Owned sessions never expire, and an unowned
 * session keeping a draft expires five minutes after its last create or update.
 */
package su.obvaza.max.session;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;
import com.github.benmanes.caffeine.cache.Scheduler;
import com.github.benmanes.caffeine.cache.Ticker;

import java.time.Duration;
import java.util.function.Supplier;

public final class BusinessSessionManager {

    @FunctionalInterface
    public interface BusinessOperation<T, E1 extends Exception, E2 extends Exception> {
        T execute() throws E1, E2;
    }

    /**
     * Nanoseconds, the unit that Caffeine's Expiry callbacks return.
     */
    private static final long IDLE_TIMEOUT = Duration.ofMinutes(5).toNanos();

    private final Cache<Long, Session> sessions;

    public BusinessSessionManager() {
        this(Caffeine.newBuilder());
    }

    /**
     * Expiry is measured with the given ticker instead of the system clock.
     */
    public BusinessSessionManager(Ticker ticker) {
        this(Caffeine.newBuilder().ticker(ticker));
    }

    private BusinessSessionManager(Caffeine<Object, Object> builder) {
        // The system scheduler lets Caffeine evict expired sessions on time, not only during later
        // cache activity.
        sessions = builder.scheduler(Scheduler.systemScheduler())
            .expireAfter(new Expiry<Long, Session>() {

                @Override
                public long expireAfterCreate(Long key, Session value, long now) {
                    return expiration(value);
                }

                @Override
                public long expireAfterUpdate(Long key, Session value, long now, long remaining) {
                    return expiration(value);
                }

                @Override
                public long expireAfterRead(Long key, Session value, long now, long remaining) {
                    // Keeping the remaining time means reads such as isRunning or getDraft never
                    // extend an idle session.
                    return remaining;
                }

                // Sessions held by a running executor never expire; idle ones expire after the timeout
                private long expiration(Session session) {
                    return session.owner() == null ? IDLE_TIMEOUT : Long.MAX_VALUE;
                }
            })
            .build();
    }

	/*
	 * Session state
	 */

    public boolean isRunning(Long chatId) {
        validateChatId(chatId);

        Session session = sessions.getIfPresent(chatId);

        return session != null && session.owner() != null;
    }

    public boolean hasDialog(Long chatId) {
        validateChatId(chatId);

        Session session = sessions.getIfPresent(chatId);

        return session != null && session.draft() != null;
    }

    public <D extends DialogDraft> D getDraft(Long chatId, Class<D> type) {
        validateChatId(chatId);

        Session session = sessions.getIfPresent(chatId);

        return session != null && type.isInstance(session.draft()) ? type.cast(session.draft()) : null;
    }

	/*
	 * Draft
	 */

    public boolean beginDialog(Long chatId, DialogDraft draft) {
        validateChatId(chatId);

        if (draft == null)
            throw new IllegalArgumentException("No dr\u0430ft for chat " + chatId);

        // computeIfPresent is atomic per key; if no session exists, nothing is created,
        // requireOwner is never called, and the method returns false.
        Session session = sessions.asMap().computeIfPresent(chatId, (id, current) -> {
            requireOwner(current);

            // A draft of a different class is kept, so the call returns false; a draft of the same
            // class is replaced.
            if (current.draft() != null && current.draft().getClass() != draft.getClass())
                return current;

            return new Session(draft, current.owner());
        });

        // The identity check tells whether this draft was stored or the existing one was kept.
        return session != null && session.draft() == draft;
    }

    public void endDialog(Long chatId, Class<? extends DialogDraft> type) {
        validateChatId(chatId);

        sessions.asMap().computeIfPresent(chatId, (id, current) -> {
            requireOwner(current);

            return type.isInstance(current.draft()) ? new Session(null, current.owner()) : current;
        });
    }

    public void clearDialog(Long chatId) {
        validateChatId(chatId);

        sessions.asMap().computeIfPresent(chatId, (id, current) -> {
            requireOwner(current);

            return new Session(null, current.owner());
        });
    }

    private static void requireOwner(Session session) {
        // Threads are compared rather than Owner objects, so nested execute calls on the same
        // thread may also change the draft.
        if (session.owner() != null && session.owner().thread() == Thread.currentThread())
            return;

        throw new IllegalStateException("Can't change session outside executor");
    }

	/*
	 * Concurrency
	 */

    public <T, E1 extends Exception, E2 extends Exception> T execute(Long chatId,
                                                                     BusinessOperation<T, E1, E2> operation, Supplier<T> onBusy) throws E1, E2 {
        validateChatId(chatId);

        Owner owner = new Owner(Thread.currentThread());

        // The session is claimed when it is absent or unowned, keeping any existing draft; a
        // session owned by another call comes back unchanged.
        Session session = sessions.asMap().compute(chatId, (id, current) -> {
            if (current == null || current.owner() == null)
                return new Session(current == null ? null : current.draft(), owner);

            return current;
        });

        // Example: thread A owns chat 7, so thread B calling execute(7, ...) gets onBusy.get() and
        // its operation never runs.
        if (session.owner().thread() != Thread.currentThread())
            return onBusy.get();

        // Re-entrant call on the owning thread; the outer call releases the session
        if (session.owner() != owner)
            return operation.execute();

        // The finally block releases the session even when the operation throws.
        try {
            return operation.execute();
        } finally {
            release(chatId, owner);
        }
    }

    private static void validateChatId(Long chatId) {
        if (chatId == null)
            throw new IllegalArgumentException("Error - chatId is not specified");
    }

    private void release(Long chatId, Owner owner) {
        sessions.asMap().computeIfPresent(chatId, (id, current) -> {
            // The identity check leaves a session held by a different claim untouched.
            if (current.owner() != owner)
                return current;

            // With no draft the entry is removed; with a draft it becomes unowned and
            // expireAfterUpdate starts the idle timeout.
            return current.draft() == null ? null : new Session(current.draft(), null);
        });
    }

    private record Session(DialogDraft draft, Owner owner) {
    }

    /**
     * Each execute call wraps the thread in a new Owner, so a nested call on the same thread can
     * be told apart from the outer one.
     */
    private record Owner(Thread thread) {
    }
}
