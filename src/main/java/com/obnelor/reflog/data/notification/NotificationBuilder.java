/*
 * Contract that builds a notification for an id and reports its block status.
 */
package com.obnelor.reflog.data.notification;

import android.content.Context;

public interface NotificationBuilder {
   NotificationStatusChecker.BlockStatus buildNotification(Context context, String id);
}
