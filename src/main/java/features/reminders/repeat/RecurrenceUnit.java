/*
 * Lists the four repeat intervals a reminder can use. Each one is paired with a numeric id, a step
 * value, four string resource ids (name, description and their short forms) and the RepeatMode it
 * maps to. Callers read these through getters, or walk all units through getEntries.
 */
package features.reminders.repeat;

import com.obnelor.reflog.ResourceIds;

import app.repeat.RepeatMode;

import ej.a_2;
import ej.b_2;

enum RecurrenceUnit {
  /**
   * Declaration order, ids and steps disagree. WEEKLY comes first with id 1 but step 2, while
   * DAILY has id 2 and step 1. So ordinal(), id and step must not be swapped for one another when
   * sorting or looking up.
   */
  WEEKLY(1, 2, ResourceIds.weeklyName, ResourceIds.weeklyDescription, ResourceIds.weeklyShortName, ResourceIds.weeklyShortDescription, RepeatMode.WEEKLY),
  DAILY(2, 1, ResourceIds.dailyName, ResourceIds.dailyDescription, ResourceIds.dailyShortName, ResourceIds.dailyShortDescription, RepeatMode.DAILY),
  MONTHLY(3, 3, ResourceIds.monthlyName, ResourceIds.monthlyDescription, ResourceIds.monthlyShortName, ResourceIds.monthlyShortDescription, RepeatMode.MONTHLY),
  YEARLY(4, 4, ResourceIds.yearlyName, ResourceIds.yearlyDescription, ResourceIds.yearlyShortName, ResourceIds.yearlyShortDescription, RepeatMode.YEARLY);

  public static a_2 getEntries() {
    return ENTRIES;
  }

  private final int id;
  private final int step;
  private final int nameRes;
  private final int descriptionRes;
  private final int shortNameRes;
  private final int shortDescriptionRes;
  private final RepeatMode recurrenceType;

  private RecurrenceUnit(int id, int step, int nameRes, int descriptionRes, int shortNameRes, int shortDescriptionRes, RepeatMode recurrenceType) {
    this.id = id;
    this.step = step;
    this.nameRes = nameRes;
    this.descriptionRes = descriptionRes;
    this.shortNameRes = shortNameRes;
    this.shortDescriptionRes = shortDescriptionRes;
    this.recurrenceType = recurrenceType;
  }

  /**
   * Built during class initialization after all four constants exist, so values() already holds
   * them. It is created once and shared by every getEntries call.
   */
  private static final a_2 ENTRIES = b_2.b(RecurrenceUnit.values());

  public final int getId() {
    return this.id;
  }

  public final int getStep() {
    return this.step;
  }

  public final int getNameRes() {
    return this.nameRes;
  }

  public final int getDescriptionRes() {
    return this.descriptionRes;
  }

  public final int getShortNameRes() {
    return this.shortNameRes;
  }

  public final int getShortDescriptionRes() {
    return this.shortDescriptionRes;
  }

  public final RepeatMode getRecurrenceType() {
    return this.recurrenceType;
  }
}
