/*
 * Empty abstract class with no members; only subclasses can be instantiated.
 */
package com.obnelor.reflog.features.settings;

public abstract class SettingsItem {
}
