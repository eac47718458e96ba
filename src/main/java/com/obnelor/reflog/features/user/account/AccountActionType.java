/*
 * Account actions, each pairing a numeric code with a string value. AccountActionResolver.fromCode
 * maps the codes by hand, so it must be updated whenever a constant is added or a code changes.
 */
package com.obnelor.reflog.features.user.account;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccountActionType {
    DELETE_ACCOUNT(2, "delete_account"),
    /**
     * The value string differs from the constant name: this constant carries reset_password.
     */
    CHANGE_PASSWORD(1, "reset_password"),
    /**
     * Returned by fromCode for any code other than 1 or 2, including 0.
     */
    UNKNOWN(0, "");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final int code;
    private final String value;

    AccountActionType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getValue() {
        return value;
    }

    public final int getCode() {
        return code;
    }
}
