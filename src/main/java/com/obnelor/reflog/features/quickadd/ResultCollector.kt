/*
 * Reacts to quick-add results. A submitted result stores reminderLabel's text for the mismatch in
 * reminderState, or null when there is no mismatch, clears textState and then calls f on
 * focusManager. An error result changes nothing.
 */
package com.obnelor.reflog.features.quickadd

import android.content.Context
import androidx.compose.runtime.x1_2
import androidx.compose.ui.focus.m_2
import kotlinx.coroutines.flow.FlowCollector

internal class ResultCollector(
    private val context: Context,
    private val focusManager: m_2,
    private val reminderState: x1_2<String?>,
    private val textState: x1_2<String>
) : FlowCollector<QuickAddResult> {
    override suspend fun emit(value: QuickAddResult) {
        when (value) {
            is QuickAddResult.SubmittedResult -> {
                val mismatch = value.mismatch
                setReminder(reminderState, mismatch?.let { reminderLabel(it, context) })
                setText(textState, "")
                focusManager.f()
            }
            is QuickAddResult.ErrorResult -> {
            }
        }
    }
}
