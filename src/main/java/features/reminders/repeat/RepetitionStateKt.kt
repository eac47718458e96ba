/*
 * Returns a copy whose mode is normalized against the current metadata.
 */
package features.reminders.repeat

import app.repeat.normalize

fun RepetitionState.reset(): RepetitionState = copy(mode = metadata.normalize(mode))
