/*
 * initChannels has an empty body, so calling it creates no channels.
 */
package com.obnelor.reflog.data.notification;

public abstract class NotificationSetup {

    public static void initChannels() {
    }
}
