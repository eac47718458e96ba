package com.obnelor.reflog.data.notification;

import android.content.Context;

/**
 * Maps a Context and a string id to a NotificationStatusChecker.NotificationStatus value.
 */
public interface NotificationBuilderFactory {
    NotificationStatusChecker.NotificationStatus create(Context context, String id);
}
