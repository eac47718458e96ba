/*
 * Creates Android NotificationChannel objects by passing id, name and importance straight to its
 * constructor, which needs API level 26.
 */
package com.obnelor.reflog.data.notification;

import android.app.NotificationChannel;

public abstract class NotificationChannels {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
