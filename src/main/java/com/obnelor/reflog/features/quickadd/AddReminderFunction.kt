package com.obnelor.reflog.features.quickadd

import app.autocomplete.ParsedReminder

// Function reference to QuickAddViewModel.addManualReminder.
internal class AddReminderFunction(
    private val receiver: QuickAddViewModel,
) : (ParsedReminder) -> Unit {
    /**
     * Passes each reminder unchanged to the view model.
     */
    override fun invoke(p1: ParsedReminder) {
        receiver.addManualReminder(p1)
    }
}
