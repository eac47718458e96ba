/*
 * A callback contract for result codes, reminder and record selections, label changes, and named
 * actions that carry a t_2 value.
 */
package app.model2;

import app.reminder.model.Reminder2;
import app.reminder.model.SingleReminder2;
import xk.t_2;

public interface ActionCallback {
   void onResult(int code,String message);
   boolean onRecordSelected(SingleReminder2 record);
   boolean onItemSelected(Reminder2 reminder);
   void onLabelChanged(Labeled labeled);
   boolean handleAction(String action,String message, t_2 dateTime);
}
