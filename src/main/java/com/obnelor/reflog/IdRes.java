package com.obnelor.reflog;

/**
 * View ids the code names through IdRes, each the R.id of the same name.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int messageText = R.id.messageText;
}
