/*
 * Keeps one ReflogDb for the whole process: the first getDatabase call runs createDatabase with
 * the app's service accessor, and Kotlin's synchronized lazy holder returns that same object on
 * every later call.
 */
package com.obnelor.reflog.core.db;

import com.obnelor.reflog.ReflogApp;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ReflogDbHolder {

    public static final int STABLE = 8;

    private static final Lazy lazyDb = LazyKt.lazy(ReflogDbHolder::createDatabase);

    public static final ReflogDbHolder instance = new ReflogDbHolder();

    private ReflogDbHolder() {
    }

    private static final ReflogDb createDatabase() {
        return ReflogDb.Companion.getInstance(ReflogApp.ServiceAccessor.getInstance());
    }

    public final ReflogDb getDatabase() {
        return (ReflogDb) lazyDb.getValue();
    }
}
