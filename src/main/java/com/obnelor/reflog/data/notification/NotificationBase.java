/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package com.obnelor.reflog.data.notification;

public abstract class NotificationBase {
}
