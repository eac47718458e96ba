/*
 * Declares per-category dismissal and counter storage, plus saving string values by key and
 * reading a timestamp by key.
 */
package com.obnelor.reflog.features.smarthub;

public interface SmartHubStore {
    boolean isDismissed(String category);

    void setCounter(String category, int count);

    void setDismissed(String category);

    void saveValue(String key, String value);

    java.time.ZonedDateTime observeValue(String key);
}
