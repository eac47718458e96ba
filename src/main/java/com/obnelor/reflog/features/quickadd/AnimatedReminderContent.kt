/*
 * Adapts an untyped three-argument call to drawContent, which casts the arguments to a scope, a
 * composer and an int, then renders the reminder text through drawReminder, showing a null text as
 * empty.
 */
package com.obnelor.reflog.features.quickadd

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.m4_2
import androidx.compose.runtime.x1_2

internal class AnimatedReminderContent(
    private val text: String?,
    private val onRemove: () -> Unit,
    private val reminderState: x1_2<String?>,
    private val inputState: m4_2<QuickAddFormState>
) : Function3<Any?, Any?, Any?, Unit> {
    fun drawContent(scope: AnimatedVisibilityScope, composer: Composer, i: Int) {
        val showRemove = currentReminder(reminderState) == null && isReminderBelowLimit(currentFormState(inputState))
        // The remove callback is passed only when reminderState holds null and the form is below
        // its limit; otherwise drawReminder gets null.
        val onRemove = if (showRemove) onRemove else null
        drawReminder(
            text ?: "",
            showRemove,
            onRemove,
            composer,
            0,
            0
        )
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        drawContent(p1 as AnimatedVisibilityScope, p2 as Composer, (p3 as Number).toInt())
    }
}
