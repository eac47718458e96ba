/*
 * Immutable value of three ints, icon, title and subtitle, compared and hashed by all three.
 */
package com.obnelor.reflog.features.purchases.showcase;

public final class ShowcaseItem {
    private final int icon;
    private final int subtitle;
    private final int title;

    /**
     * Parameters arrive as icon, title, subtitle, an order that differs from the field
     * declarations; no range is checked.
     */
    public ShowcaseItem(int icon, int title, int subtitle) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Ignores this object's values and builds a new item from the three arguments alone.
     */
    public final ShowcaseItem copy(int icon, int title, int subtitle) {
        return new ShowcaseItem(icon, title, subtitle);
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getSubtitle() {
        return this.subtitle;
    }

    public final int getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowcaseItem)) {
            return false;
        }
        ShowcaseItem showcaseItem = (ShowcaseItem) obj;
        return this.icon == showcaseItem.icon && this.title == showcaseItem.title && this.subtitle == showcaseItem.subtitle;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself, so icon 1, title 2 and subtitle 3 give
        // (1*31+2)*31+3 = 1026; equal items always hash alike.
        return (((Integer.hashCode(this.icon) * 31) + Integer.hashCode(this.title)) * 31) + Integer.hashCode(this.subtitle);
    }

    @Override
    public String toString() {
        return "ShowcaseItem(icon=" + this.icon + ", title=" + this.title + ", subtitle=" + this.subtitle + ")";
    }
}
