/*
 * Singleton with a private constructor and no members beyond its instance field.
 */
package com.obnelor.reflog.features.user;

public final class UserUtils {
    public static final UserUtils instance = new UserUtils();

    private UserUtils() {
    }
}
