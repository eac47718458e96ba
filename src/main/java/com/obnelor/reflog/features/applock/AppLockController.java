/*
 * Declares the app-lock operations: an asynchronous password check and state refresh, synchronous
 * locking, enabling and timeout settings, and lookups of the lock state. The nested Companion
 * supplies the single shared implementation, a ReviewState built from the app instance on first
 * request.
 */
package com.obnelor.reflog.features.applock;

import com.obnelor.reflog.ReflogApp;

import mi.Lazy;
import mi.LazyKt;

import qi.Continuation;

public interface AppLockController {
    /**
     * Points at Companion.INSTANCE, which the static block assigns before it creates the lazy.
     */
    public static final Companion COMPANION = Companion.INSTANCE;

    Object checkPassword(String password, Continuation $completion);

    AppLockStateSource getCurrentState();

    AppLockStateSource getLockState(String value);

    ReminderBanners getStore();

    boolean isEnabled();

    boolean isUnlocked();

    void lockApp();

    Object refreshState(Continuation $completion);

    void setLockEnabled(boolean enabled);

    void setTimeoutMinutes(int minutes);

    public static final class Companion {
        static final Companion INSTANCE;
        private static final Lazy repo;

        private final ReviewState getRepo() {
            return (ReviewState) repo.getValue();
        }

        static {
            final Companion companion = new Companion();
            INSTANCE = companion;
            repo = LazyKt.lazy(() -> {
                return repo_delegate$lambda$0();
            });
        }

        private Companion() {
        }

        /**
         * Returns the same lazily created ReviewState on every call, so all callers share one lock
         * state.
         */
        public final AppLockController getController() {
            return getRepo();
        }

        private static final ReviewState repo_delegate$lambda$0() {
            return new ReviewState(ReflogApp.ServiceAccessor.getInstance());
        }
    }
}
