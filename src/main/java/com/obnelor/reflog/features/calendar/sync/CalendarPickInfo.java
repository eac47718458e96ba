/*
 * Immutable value holding one calendar's id, an integer access level and whether it is primary.
 * Equality, hashing and the text form all cover those three fields.
 */
package com.obnelor.reflog.features.calendar.sync;

/** One calendar's id, access level and primary flag. */
public final class CalendarPickInfo {
    private final int accessLevel;
    private final long id;
    private final boolean isPrimary;

    public CalendarPickInfo(long id, int accessLevel, boolean isPrimary) {
        this.id = id;
        this.accessLevel = accessLevel;
        this.isPrimary = isPrimary;
    }

    /**
     * Builds a new instance from the arguments alone, without reading the receiver's fields, so
     * every field must be passed even if only one changes.
     */
    public final CalendarPickInfo copy(long id, int accessLevel, boolean isPrimary) {
        return new CalendarPickInfo(id, accessLevel, isPrimary);
    }

    public final int getAccessLevel() {
        return this.accessLevel;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean isPrimary() {
        return this.isPrimary;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CalendarPickInfo)) {
            return false;
        }
        CalendarPickInfo calendarPickInfo = (CalendarPickInfo) other;
        // All three fields must match, so two infos with the same id but different access levels
        // are unequal.
        return this.id == calendarPickInfo.id && this.accessLevel == calendarPickInfo.accessLevel && this.isPrimary == calendarPickInfo.isPrimary;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the same order equals compares them, so equal
        // infos always hash alike.
        return (Long.hashCode(this.id) * 31 + Integer.hashCode(this.accessLevel)) * 31 + Boolean.hashCode(this.isPrimary);
    }

    @Override
    public final String toString() {
        long id = this.id;
        int accessLevel = this.accessLevel;
        boolean isPrimary = this.isPrimary;
        // For example, id 5, access level 2 and primary true print as CalendarPickInfo(id=5,
        // accessLevel=2, isPrimary=true).
        StringBuilder sb = new StringBuilder();
        sb.append("CalendarPickInfo(id=");
        sb.append(id);
        sb.append(", accessLevel=");
        sb.append(accessLevel);
        sb.append(", isPrimary=");
        sb.append(isPrimary);
        sb.append(")");
        return sb.toString();
    }
}
