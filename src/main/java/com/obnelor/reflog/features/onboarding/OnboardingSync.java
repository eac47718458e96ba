/*
 * Holds one process-wide coroutine Mutex, created unlocked and shared by every caller of getMutex.
 */
package com.obnelor.reflog.features.onboarding;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public abstract class OnboardingSync {
    private static final Mutex mutex = MutexKt.Mutex(false);

    public static final Mutex getMutex() {
        return mutex;
    }
}
