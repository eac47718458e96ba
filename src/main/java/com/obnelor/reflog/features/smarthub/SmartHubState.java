/*
 * Declares an empty singleton holder with a private constructor and shared INSTANCE.
 */
package com.obnelor.reflog.features.smarthub;

public final class SmartHubState {

    public static final SmartHubState INSTANCE = new SmartHubState();

    private SmartHubState() {
    }
}
