/*
 * Immutable value that pairs an integer auto-scroll direction with a float strength, with
 * value-based equality, hashing and a readable string form.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui;

final class AutoScrollIntent {
    private final int direction;
    private final float strength;

    public AutoScrollIntent(int direction, float strength) {
        this.direction = direction;
        this.strength = strength;
    }

    /**
     * Returns a new instance built only from the arguments, so none of this instance's values
     * carry over.
     */
    public final AutoScrollIntent copy(int direction, float strength) {
        return new AutoScrollIntent(direction, strength);
    }

    public final int getDirection() {
        return direction;
    }

    public final float getStrength() {
        return strength;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AutoScrollIntent)) {
            return false;
        }
        AutoScrollIntent intent = (AutoScrollIntent) other;
        if (direction != intent.direction) {
            return false;
        }
        // Float.compare is used instead of == so that NaN strengths count as equal and 0.0f
        // differs from -0.0f, which keeps equals consistent with Float.hashCode.
        return Float.compare(strength, intent.strength) == 0;
    }

    @Override
    public int hashCode() {
        // The hash is the direction hash times 31 plus the strength hash, built from the same two
        // fields that equals compares.
        return Integer.hashCode(direction) * 31 + Float.hashCode(strength);
    }

    @Override
    public String toString() {
        return "AutoScrollIntent(direction=" + direction + ", strength=" + strength + ")";
    }
}
