/*
 * Storage contract for reminders: saving, finding, updating and deleting them, grouping them by
 * note, and tracking sync state and user actions. Methods with a trailing Continuation follow the
 * Kotlin suspend calling convention and return, as Object, either the result or a suspension
 * marker; the others return their result directly.
 */
package data;

import attrs.Attribute;

import com.obnelor.reflog.core.db.entity.PushedReminder;
import com.obnelor.reflog.core.db.entity.ReminderUserAction;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import reminders.NoteReminder;
import reminders.Reminder;
import reminders.SectionHeader;

public interface ReminderDao2 {
   Object saveReminder(@NotNull Reminder reminder, @NotNull Continuation continuation);

   @NotNull
   List<NoteReminder> getRemindersForNote(@NotNull String noteId);

   @Nullable
   Object markDone(@NotNull String reminderId, @NotNull Continuation continuation);

   @Nullable
   Object deleteReminder(@NotNull String reminderId, @NotNull Continuation continuation);

   @Nullable
   Object deleteNote(@NotNull String noteId, @NotNull Continuation continuation);

   @Nullable
   Reminder findReminder(@NotNull String id);

   @NotNull
   Object getAllReminders(@NotNull Continuation continuation);

   @Nullable
   Object insertReminder(@NotNull String id, @NotNull SectionHeader header, @NotNull Continuation continuation);

   /**
    * Takes the added and removed attribute sets separately from the reminder itself.
    */
   @Nullable
   Object updateReminder(@NotNull Reminder reminder, @NotNull Set<Attribute> added, @NotNull Set<Attribute> removed, @NotNull Continuation continuation);

   @Nullable
   Object getReminderIds(@NotNull String noteId, @NotNull Continuation continuation);

   @Nullable
   Object getUnsynced(@NotNull Continuation continuation);

   @Nullable
   Object resetReminders(@NotNull Continuation continuation);

   @NotNull
   List<Reminder> getUnpushedReminders(int syncState);

   @NotNull
   List<Reminder> getUnsyncedReminders(int syncState);

   @NotNull
   Map<String, List<NoteReminder>> getRemindersByNote(@NotNull List<String> noteIds);

   @NotNull
   List<String> getNoteIds();

   @Nullable
   Object deleteOlderThan(@NotNull ZonedDateTime time, @NotNull Continuation continuation);

   /**
    * flag has a default value, and calls that rely on it go through
    * DefaultImpls.getRepeatingReminders$default.
    */
   @Nullable
   Object getRepeatingReminders(@NotNull ZonedDateTime time, boolean flag, @NotNull Continuation continuation);

   int countReminders(@NotNull String id, boolean flag);

   @NotNull
   List<String> getIdsByStatus(@NotNull List<Integer> statuses, boolean flag);

   @NotNull
   Map<String, ReminderUserAction> getUserActions();

   boolean isReminderChanged(@NotNull Reminder reminder, @NotNull List<String> ids);

   @NotNull
   List<NoteReminder> filterReminders(@NotNull List<NoteReminder> reminders, @NotNull String id);

   void savePushedReminders(@NotNull List<PushedReminder> reminders);

   /**
    * Default-argument helpers that are called as static methods with the DAO passed in explicitly.
    */
   abstract class DefaultImpls {
      /**
       * Bit 2 of mask marks flag as omitted, so mask 2 calls through with false whatever flag
       * holds, while mask 0 passes flag unchanged; other bits are ignored.
       */
      public static Object getRepeatingReminders$default(ReminderDao2 dao, ZonedDateTime time, boolean flag, Continuation continuation, int mask, Object handler) {
         // Any non-null handler aborts the call before the DAO is reached.
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRepeatingReminders");
         }
         return dao.getRepeatingReminders(time, (mask & 2) != 0 ? false : flag, continuation);
      }
   }
}
