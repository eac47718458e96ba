/*
 * Answers whether a year is a leap year under ISO proleptic Gregorian rules.
 */
package time.util;

import java.time.chrono.IsoChronology;

public abstract class TimeUtils {
  public static final boolean isLeapYear(int year) {
    return IsoChronology.INSTANCE.isLeapYear(year);
  }
}
