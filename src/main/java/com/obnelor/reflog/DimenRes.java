package com.obnelor.reflog;

/**
 * Dimensions the code names through DimenRes, each the R.dimen id of the same name.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int toastBottomOffset = R.dimen.toastBottomOffset;
}
