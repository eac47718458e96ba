/*
 * Defines the app-lock contract covering passcode, biometric unlock, timeout, the enable flag and
 * lock state. A Provider singleton hands out one lazily built EncryptedAppLocker as the
 * implementation. Setting and resetting the passcode are coroutine-style calls, and the rest
 * return synchronously.
 */
package com.obnelor.reflog.features.applock;

import com.obnelor.reflog.ReflogApp;

import kotlin.coroutines.Continuation;

import kotlin.Lazy;
import kotlin.LazyKt;

public interface AppLockManager {
    public static final Provider DEFAULT = Provider.INSTANCE;

    public static final class Provider {

        static final Provider INSTANCE = new Provider();

        /**
         * Built on the first getInstance call from the app's ServiceAccessor instance, then
         * returned to every later caller.
         */
        private static final Lazy store = LazyKt.lazy(() -> createStore());

        private Provider() {
        }

        private final EncryptedAppLocker getStore() {
            return (EncryptedAppLocker) store.getValue();
        }

        private static final EncryptedAppLocker createStore() {
            return new EncryptedAppLocker(ReflogApp.ServiceAccessor.getInstance());
        }

        public final AppLockManager getInstance() {
            return getStore();
        }
    }

    boolean isSupported();

    Object setPasscode(String pin, Continuation<? super Boolean> continuation);

    boolean isEnabled();

    LockState getLockState();

    void setTimeout(int timeout);

    void lock();

    void setEnabled(boolean enabled);

    UnlockResponse getPasscodeStatus(String pin);

    Object resetPasscode(Continuation<? super kotlin.Unit> continuation);

    UnlockResponse getBiometricStatus();
}
