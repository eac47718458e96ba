/*
 * Contract for reading the last-seen time and connection state of string-keyed entries, and for
 * removing, renaming and setting their level.
 */
package com.obnelor.reflog.features.smarthub;

import java.time.ZonedDateTime;

public interface SmartHubRepository {
  ZonedDateTime getLastSeen(String id);

  boolean isConnected(String addr);

  void remove(String addr);

  void rename(String addr, String name);

  void setLevel(String addr, int level);
}
