package features.reminders.repeat

import repetition.RepeatModeResolver

/**
 * Only the mode changes; it is normalized against the current metadata.
 */
fun RepetitionState.reset(): RepetitionState = copy(mode = RepeatModeResolver.normalize(metadata, mode))
