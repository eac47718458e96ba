/*
 * Per-banner state keyed by banner id string: whether a banner is clicked, dismissed, shown,
 * enabled or pending, how often it was counted or shown, and writers that mark clicks, taps, shows
 * and dismissal.
 */
package com.obnelor.reflog.features.banners;

import java.time.ZonedDateTime;

public interface BannerPreferences {
    boolean isClicked(String bannerId);

    /**
     * Each observe method takes the same id as its matching getter and returns a ZonedDateTime.
     */
    ZonedDateTime observeDismissed(String bannerId);

    void markClicked(String bannerId);

    int getCount(String bannerId);

    boolean isDismissed(String bannerId);

    ZonedDateTime observeCount(String bannerId);

    ZonedDateTime observeEnabled(String bannerId);

    void setDismissed(String bannerId);

    ZonedDateTime observeClicked(String bannerId);

    boolean isEnabled(String bannerId);

    void markShown(String bannerId);

    int getLastShownTime(String bannerId);

    ZonedDateTime observeShown(String bannerId);

    ZonedDateTime observeLastShownTime(String bannerId);

    boolean isPending(String bannerId);

    void markTapped(String bannerId);

    boolean isShown(String bannerId);

    int getPendingCount(String bannerId);

    int getShownCount(String bannerId);
}
