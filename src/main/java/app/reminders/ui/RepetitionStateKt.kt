package app.reminders.ui

import app.repeat.normalize

/**
 * Only the mode changes; every other field is copied as is.
 */
internal fun RepetitionState.resetStartTime(): RepetitionState {
    return copy(mode = metadata.normalize(mode))
}
