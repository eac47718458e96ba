/*
 * Declares typed read, write and remove operations on keyed preference values, plus setters that
 * store boards, notes, tags and bookmarks. The nested Defaults class lets a caller of appOpened
 * leave out the date.
 */
package app.prefs;

import app.tags.Tag2;
import java.time.LocalDate;

import notes.NoteType;

import reminders.Reminder;

import boards.Board;

import com.obnelor.reflog.core.db.entity.Bookmark;

import app.notes.Note2;
public interface AppPreferences {
   boolean containsKey(String key);

   boolean getBoolean(String key, boolean defaultValue);

   String getString(String key);

   String getAuthToken();

   Long getLastSyncTime();

   void storeBookmark(Bookmark bookmark);

   boolean isFirstLaunch();

   boolean isOnboardingDone();

   Integer findInteger(String key);

   void setFilter(Board board);

   boolean isPremium();

   void saveUser(Reminder reminder);

   NoteType getSettings();

   boolean isSyncEnabled();

   int getAppVersion();

   void putBoolean(String key, boolean value);

   void clearFlag(String key);

   int getInt(String key);

   void putString(String key, String value);

   Long getLong(String key);

   boolean hasValue(String key);

   void removeValue(String key);

   void setLastOpenedDate(LocalDate date);

   Integer findInt(String key);

   void setContentViewFilter(Board board);

   void setSortOrder(Note2 note);

   int getVersionCode();

   void clearValue(String key);

   void clearKey(String key);

   void setDeviceInfo(Tag2 tag);

   /**
    * Static helper that turns a default-argument call into a plain setLastOpenedDate call on the
    * given preferences.
    */
   abstract class Defaults {
      // Uses today's date when bit 0 of the mask marks the date as omitted.
      public static void appOpened(AppPreferences preferences, LocalDate date, int mask, Object marker) {
         // A non-null marker always throws, so callers must pass null here.
         if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: appOpened");
         } else {
            if ((mask & 1) != 0) {
               date = LocalDate.now();
            }

            // Example: mask 1 stores today's date whatever date was passed; with mask 0 the given
            // date is stored unchanged, even if it is null.
            preferences.setLastOpenedDate(date);
         }
      }
   }
}
