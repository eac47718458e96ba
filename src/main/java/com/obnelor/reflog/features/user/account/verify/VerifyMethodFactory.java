/*
 * Turns an integer code into a VerifyMethod: 1 is PASSWORD, 2 is EMAIL_PIN, and any other code is
 * UNKNOWN.
 */
package com.obnelor.reflog.features.user.account.verify;

public abstract class VerifyMethodFactory {
    public static final VerifyMethod fromCode(int code) {
        switch (code) {
            case 1:
                return VerifyMethod.PASSWORD;

            case 2:
                return VerifyMethod.EMAIL_PIN;

            default:
                return VerifyMethod.UNKNOWN;
        }
    }
}
