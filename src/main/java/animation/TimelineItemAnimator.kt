package animation

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The timeline list's item animator: rows that are added, removed or moved animate; a row whose
 * content changes in place (a status toggle, a new title) is redrawn without a cross-fade, so the
 * list does not flash on every state update.
 */
class TimelineItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
