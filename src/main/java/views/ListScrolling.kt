package views

import androidx.recyclerview.widget.RecyclerView

/**
 * Whether this list is the one that drives the screen's nested scrolling (the collapsing app bar
 * follows it); the timeline turns it off while its pager shows instead of the list.
 */
var RecyclerView.refreshing: Boolean
    get() = isNestedScrollingEnabled
    set(value) {
        isNestedScrollingEnabled = value
    }
