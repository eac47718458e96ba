package com.obnelor.reflog.data.notification;

import com.obnelor.reflog.ResourceIds;

import app.ui.UiText;
import text.TextUtils;

/**
 * Each type has a string id, a title, a description and a priority.
 */
public enum NotificationType {
   /**
    * Priorities tie: both reminder types are 5, BACKUP is 2, and PINNED_NOTES and CREATE_TASK are
    * 1. Priority alone does not give a unique order.
    */
   REMINDERS("reminders", TextUtils.ofResource(ResourceIds.remindersTitle), TextUtils.ofResource(ResourceIds.remindersDescription), 5),
   TASK_REMINDERS("task_reminders", TextUtils.ofResource(ResourceIds.taskRemindersTitle), TextUtils.ofResource(ResourceIds.taskRemindersDescription), 5),
   PINNED_NOTES("pinned_notes", TextUtils.ofResource(ResourceIds.pinnedNotesTitle), TextUtils.ofResource(ResourceIds.pinnedNotesDescription), 1),
   BACKUP("backup", TextUtils.ofResource(ResourceIds.backupTitle), TextUtils.ofResource(ResourceIds.backupDescription), 2),
   CREATE_TASK("create_task", TextUtils.ofResource(ResourceIds.createTaskTitle), TextUtils.ofResource(ResourceIds.createTaskDescription), 1);

   /**
    * Built once from values(), so entries keep declaration order.
    */
   private static final ej.a_2 ENTRIES = ej.b_2.b(values());

   private final String id;
   private final UiText titleRes;
   private final UiText descriptionRes;
   private final int priority;

   private NotificationType(String id, UiText titleRes, UiText descriptionRes, int priority) {
      this.id = id;
      this.titleRes = titleRes;
      this.descriptionRes = descriptionRes;
      this.priority = priority;
   }

   public static ej.a_2 getEntries() {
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
