/*
 * Member-less singleton; the private constructor leaves INSTANCE as the only instance.
 */
package com.obnelor.reflog.features.settings;

public final class SettingsHolder {
  public static final SettingsHolder INSTANCE = new SettingsHolder();

  private SettingsHolder() {
  }
}
