/*
 * Enumerates the notification channels. Each pairs a stable string id with a title and a
 * description wrapped as UiText from string resources, plus an integer priority. The getters
 * return these values unchanged.
 */
package com.obnelor.reflog.data.notification;

import com.obnelor.reflog.R;

import app.ui.UiText;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import static app.ui.TextResourcesKt.toUiText;

public enum NotificationType {
   REMINDERS("reminders", toUiText(R.string.reminders_channel_title), toUiText(R.string.reminders_channel_description), 5),
   TASK_REMINDERS("task_reminders", toUiText(R.string.task_reminders_channel_title), toUiText(R.string.task_reminders_channel_description), 5),
   PINNED_NOTES("pinned_notes", toUiText(R.string.pinned_notes_channel_title), toUiText(R.string.pinned_notes_channel_description), 1),
   BACKUP("backup", toUiText(R.string.backup_channel_title), toUiText(R.string.backup_channel_description), 2),
   CREATE_TASK("create_task", toUiText(R.string.create_task_channel_title), toUiText(R.string.create_task_channel_description), 1);

   /**
    * Built once from values() when the enum initializes, so getEntries returns the same list on
    * every call.
    */
   private static final EnumEntries<NotificationType> ENTRIES = EnumEntriesKt.enumEntries(values());

   /**
    * Ids are lowercase forms of the constant names, for example "task_reminders" for
    * TASK_REMINDERS.
    */
   private final String id;
   private final UiText titleRes;
   private final UiText descriptionRes;
   /**
    * Stored as given: REMINDERS and TASK_REMINDERS use 5, BACKUP uses 2, and PINNED_NOTES and
    * CREATE_TASK use 1.
    */
   private final int priority;

   private NotificationType(String id, UiText titleRes, UiText descriptionRes, int priority) {
      this.id = id;
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
      this.priority = priority;
   }

   public static EnumEntries<NotificationType> getEntries() {
      return ENTRIES;
   }

   public final String getId() {
      return this.id;
   }

   public final UiText getTitleRes() {
      return this.titleRes;
   }

   public final UiText getDescriptionRes() {
      return this.descriptionRes;
   }

   public final int getPriority() {
      return this.priority;
   }
}
