package com.obnelor.reflog.features.banners;

import time.DateTime;

/**
 * Per-banner state keyed by banner id strings such as those in BannerIds. It covers click,
 * dismiss, shown and pending counts and times.
 */
public interface BannerPreferences {
    boolean isClicked(String bannerId);

    DateTime getClickedTime(String bannerId);

    void markClicked(String bannerId);

    int getClickCount(String bannerId);

    boolean isDismissed(String bannerId);

    DateTime getDismissedTime(String bannerId);

    DateTime getEnabledTime(String bannerId);

    void setDismissed(String bannerId);

    int getDismissCount(String bannerId);

    boolean isEnabled(String bannerId);

    void markShown(String bannerId);

    DateTime getLastShownTime(String bannerId);

    DateTime getShownTime(String bannerId);

    DateTime getCreatedTime(String bannerId);

    boolean isPending(String bannerId);

    void clearCount(String bannerId);

    boolean isShown(String bannerId);

    int getPendingCount(String bannerId);

    int getShownCount(String bannerId);
}
