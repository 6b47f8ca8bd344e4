/*
 * Keeps one fair reentrant lock per chat id in a concurrent map. Each entry counts the callers
 * running or waiting on it and is removed when the last of them finishes, so the map holds only
 * active chats.
 */
package su.obvaza.max.max.api.consumer.lock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Сериализует обработку Update из одного чата.
 * Позволяет выполнять разные чаты параллельно без общей очереди.
 */
public class ChatLockManager {

    private final ConcurrentMap<Long, LockLease> locks = new ConcurrentHashMap<>();

    /**
     * Последовательное выполнение операции обработки Update чата
     *
     * @param chatId - идентификатор чата, для которого нужно выполнить последовательно Update
     * @param action - функция обратного вызова
     */
    public void execute(final Long chatId, final Runnable action) {
        if (chatId == null) {
            throw new IllegalArgumentException("Невозможно выполнить последовательную обработку Update: chatId не определён");
        }

        if (action == null) {
            throw new IllegalArgumentException("Не задана операция обработки Update для чата " + chatId);
        }

        // compute is atomic per key, so creating or retaining a lease cannot race with its
        // removal. For example, A creates the lease (count 1) and B arrives (count 2). When A
        // finishes the count drops to 1 and the entry stays. When B finishes the count drops to 0
        // and the entry is removed.
        final LockLease lease = locks.compute(chatId, (id, currentLease) -> {
            if (currentLease == null) {
                return new LockLease();
            }
            currentLease.retain();
            return currentLease;
        });

        lease.lock().lock();
        try {
            action.run();
        } finally {
            lease.lock().unlock();
            // Release runs after unlock. Once the count reaches zero no thread holds or waits on
            // that lease, so the next caller can safely create a new one.
            release(chatId, lease);
        }
    }

    private void release(final Long chatId, final LockLease lease) {
        locks.computeIfPresent(chatId, (id, currentLease) -> release(currentLease, lease));
    }

    private static LockLease release(final LockLease currentLease, final LockLease expectedLease) {
        // The identity check keeps a newer lease, installed for the same chat, from being removed
        // by a caller holding an older lease.
        if (currentLease == expectedLease && currentLease.release()) {
            return null;
        }

        return currentLease;
    }

    private static final class LockLease {
        /**
         * A fair lock grants access in waiting order, so a chat's updates run in the order their
         * threads queued.
         */
        private final ReentrantLock lock = new ReentrantLock(true);
        /**
         * usages changes only inside compute callbacks, which the map serializes per key, so it
         * needs no extra synchronization.
         */
        private int usages = 1;

        private ReentrantLock lock() {
            return lock;
        }

        private void retain() {
            usages++;
        }

        private boolean release() {
            return --usages == 0;
        }
    }
}
