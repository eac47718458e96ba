/*
 * Immutable value holding whether a lifetime option exists, with value equality so two sections
 * with the same flag are interchangeable.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist;

public final class FaqSection {
    private final boolean hasLifetime;

    public FaqSection(boolean hasLifetime) {
        this.hasLifetime = hasLifetime;
    }

    /**
     * Returns a new section rather than changing this one, since the field is final.
     */
    public final FaqSection copy(boolean hasLifetime) {
        return new FaqSection(hasLifetime);
    }


    public final boolean getHasLifetime() {
        return hasLifetime;
    }


    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(obj instanceof FaqSection)) {
            return false;
        }
        return this.hasLifetime == ((FaqSection) obj).hasLifetime;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return Boolean.hashCode(this.hasLifetime);
    }

    @Override // java.lang.Object
    public String toString() {
        return "FaqSection(hasLifetime=" + this.hasLifetime + ')';
    }
}
