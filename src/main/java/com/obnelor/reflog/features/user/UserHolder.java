/*
 * Package-private singleton with no members beyond its instance field.
 */
package com.obnelor.reflog.features.user;

final class UserHolder {
    public static final UserHolder instance = new UserHolder();

    private UserHolder() {
    }
}
