package com.obnelor.reflog;

/**
 * View ids the code names through Ids, each the R.id of the same name.
 */
public final class Ids {
    private Ids() {
    }

    public static final int accent = R.id.accent;
    public static final int archive = R.id.archive;
    public static final int colorThumbnail = R.id.colorThumbnail;
    public static final int contentStart = R.id.contentStart;
    public static final int count = R.id.count;
    public static final int detailsTitle = R.id.detailsTitle;
    public static final int dragHandle = R.id.dragHandle;
    public static final int feature = R.id.feature;
    public static final int footer = R.id.footer;
    public static final int listProgress = R.id.listProgress;
    public static final int listTitle = R.id.listTitle;
    public static final int timestamp = R.id.timestamp;
    public static final int warnState = R.id.warnState;
}
