/*
 * Declares a key-value settings store with typed getters and setters keyed by string. It also has
 * fixed accessors for app state such as the auth token, debug mode, sync and first run, and
 * setters taking domain objects for view, filter, theme, reminder and widget settings.
 */
package settings.data;

import app.tags.MiniTag;
import app.tasks.Note2;
import notes.NoteType;

import app.reminder.model.Reminder2;

import bookmark.Bookmark2;

import app.sorting.Project;

public interface SettingsStore {
  void clearValue(String key);

  boolean getBoolean(String key, boolean value);

  /**
   * The Long and Integer returns here and in getNullableInt, getOptionalInt and getLastSyncTime
   * can be null, unlike getIntValue's int, so check them before unboxing.
   */
  Long getLongValue(String key);

  int getIntValue(String key);

  String getAuthToken();

  boolean isDebugMode();

  Integer getNullableInt(String key);

  String getStringValue(String key);

  void putString2(String key, String value);

  void putBoolean(String key, boolean value);

  boolean isNotificationsEnabled();

  boolean isSetFor(String key);

  Long getLastSyncTime();

  Integer getOptionalInt(String key);

  void removeKey(String key);

  void setListener(Reminder2 listener);

  void clearKey(String key);

  int getVersionCode();

  void setDefaultView(String viewCode);

  boolean hasKey(String key);

  void setStartPage(String code);

  boolean isEnabledFor(String key);

  boolean isEnabled();

  boolean isFirstRun();

  boolean isSyncEnabled();

  NoteType getActiveAccount();

  void setFilter(Bookmark2 filter);

  void setCalendarTheme(MiniTag theme);

  void setReminderSettings(Project settings);

  void setDisplaySettings(Note2 settings);

  void setWidgetSettings(Project settings);
}
