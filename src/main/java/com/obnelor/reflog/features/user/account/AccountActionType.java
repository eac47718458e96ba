package com.obnelor.reflog.features.user.account;

import ej.a_2;
import ej.b_2;

public enum AccountActionType {
    /**
     * These codes must match AccountActionResolver.fromCode, so keep the two in step when adding
     * constants.
     */
    DELETE_ACCOUNT(2, "delete_account"),
    CHANGE_PASSWORD(1, "reset_password"),
    /**
     * UNKNOWN has code 0 and an empty value.
     */
    UNKNOWN(0, "");

    private static final a_2 entries = b_2.b(values());

    private final int code;
    private final String value;

    AccountActionType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getValue() {
        return value;
    }

    public final int getCode() {
        return code;
    }
}
