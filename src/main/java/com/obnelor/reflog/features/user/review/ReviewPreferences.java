/*
 * Key-value storage contract for review state: boxed Integer and Long getters, a String getter,
 * matching setters, and removal of a list of keys.
 */
package com.obnelor.reflog.features.user.review;

import java.util.List;

public interface ReviewPreferences {
    Integer getInt(String key);

    Long getLong(String key);

    String getString(String key);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void removeKeys(List<String> keys);
}
