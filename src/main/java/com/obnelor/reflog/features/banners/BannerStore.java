/*
 * Per-banner storage keyed by a banner name string. It covers counters for actions, shows and
 * priority, and ZonedDateTime timestamps for first and last shown, last seen, last action,
 * dismissal and next show. It also has yes-or-no status checks and mutators that mark a banner
 * seen, dismiss it, clear the dismissal or reset its show count.
 */
package com.obnelor.reflog.features.banners;

import java.time.ZonedDateTime;

public interface BannerStore {

    int getActionCount(String banner);

    ZonedDateTime getDismissTime(String banner);

    ZonedDateTime getFirstShownTime(String banner);

    ZonedDateTime getLastActionTime(String banner);

    ZonedDateTime getLastSeenTime(String banner);

    ZonedDateTime getLastShownTime(String banner);

    ZonedDateTime getNextShowTime(String banner);

    int getPriority(String banner);

    int getShowCount(String banner);

    boolean hasSeen(String banner);

    boolean isDismissed(String banner);

    boolean isEnabled(String banner);

    boolean isHidden(String banner);

    boolean isPending(String banner);

    void clearDismissed(String banner);

    void markSeen(String banner);

    void resetShowCount(String banner);

    void setDismissed(String banner);

    int getDaysSinceShown(String banner);
}
