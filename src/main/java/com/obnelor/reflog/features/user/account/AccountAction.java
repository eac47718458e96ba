/*
 * Account actions, each pairing a numeric code with a string wire name. UNKNOWN uses code 0 and an
 * empty name. CHANGE_PASSWORD's wire name is "reset_password", which differs from its constant
 * name.
 */
package com.obnelor.reflog.features.user.account;

import enums.a_2;
import enums.b_2;

public enum AccountAction {
    DELETE_ACCOUNT(2, "delete_account"),
    CHANGE_PASSWORD(1, "reset_password"),
    UNKNOWN(0, "");
    
    private static final a_2 entries = b_2.b(values());
    private final int code;
    private final String wireName;

    AccountAction(int code, String wireName) {
        this.code = code;
        this.wireName = wireName;
    }

    public static a_2 getEntries() {
        return entries;
    }

    public final String getWireName() {
        return this.wireName;
    }

    public final int getCode() {
        return this.code;
    }
}
