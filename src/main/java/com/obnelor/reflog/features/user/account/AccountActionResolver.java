/*
 * Maps an integer code to an AccountActionType: 1 gives CHANGE_PASSWORD, 2 gives DELETE_ACCOUNT,
 * and any other code gives UNKNOWN.
 */
package com.obnelor.reflog.features.user.account;

public abstract class AccountActionResolver {
    public static final AccountActionType fromCode(int code) {
        return code != 1 ? code != 2 ? AccountActionType.UNKNOWN : AccountActionType.DELETE_ACCOUNT : AccountActionType.CHANGE_PASSWORD;
    }
}
