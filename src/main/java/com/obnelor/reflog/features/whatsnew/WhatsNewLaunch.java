/*
 * Immutable pair of two flags, routed and slotFree, with value-based equals, hashCode and
 * toString.
 */
package com.obnelor.reflog.features.whatsnew;

public final class WhatsNewLaunch {
    private final boolean routed;
    private final boolean slotFree;

    /**
     * The first parameter, isRouted, is stored as routed, and toString prints it under the label
     * isRouted.
     */
    public WhatsNewLaunch(boolean isRouted, boolean slotFree) {
        this.routed = isRouted;
        this.slotFree = slotFree;
    }

    /**
     * Both values must be passed explicitly, so the result never inherits a field from this
     * instance.
     */
    public final WhatsNewLaunch copy(boolean isRouted, boolean slotFree) {
        return new WhatsNewLaunch(isRouted, slotFree);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhatsNewLaunch)) {
            return false;
        }
        WhatsNewLaunch whatsNewLaunch = (WhatsNewLaunch) other;
        return this.routed == whatsNewLaunch.routed && this.slotFree == whatsNewLaunch.slotFree;
    }

    /**
     * The hash is 31 * h(routed) + h(slotFree). With Boolean hashes of 1231 for true and 1237 for
     * false, (true, false) gives 39398 and (false, true) gives 39578, so swapped flags hash
     * differently.
     */
    public int hashCode() {
        return (Boolean.hashCode(this.routed) * 31) + Boolean.hashCode(this.slotFree);
    }

    public String toString() {
        return "WhatsNewLaunch(isRouted=" + this.routed + ", slotFree=" + this.slotFree + ')';
    }

    public final boolean getSlotFree() {
        return this.slotFree;
    }

    public final boolean getRouted() {
        return this.routed;
    }
}
