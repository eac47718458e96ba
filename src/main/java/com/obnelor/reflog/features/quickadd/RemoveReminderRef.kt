/*
 * Function object that forwards a reminder id to the view model's removeReminder.
 */
package com.obnelor.reflog.features.quickadd

internal class RemoveReminderRef(
    private val viewModel: QuickAddViewModel
) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        viewModel.removeReminder(p1)
    }
}
