/*
 * Lets a (String) -> Unit callback pass each string argument, unchanged, to the held view model.
 */
package com.obnelor.reflog.features.quickadd

// Function reference to QuickAddViewModel.removeReminder.
internal class RemoveReminderFunction(
    private val receiver: QuickAddViewModel,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.removeReminder(p1)
    }
}
