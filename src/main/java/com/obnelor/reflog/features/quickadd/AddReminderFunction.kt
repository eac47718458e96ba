/*
 * Lets any code that expects a (ParsedReminder) -> Unit callback pass each reminder to the held
 * view model.
 */
package com.obnelor.reflog.features.quickadd

import app.nlp.ParsedReminder

// Function reference to QuickAddViewModel.addReminder.
internal class AddReminderFunction(
    private val receiver: QuickAddViewModel,
) : (ParsedReminder) -> Unit {
    override fun invoke(p1: ParsedReminder) {
        receiver.addReminder(p1)
    }
}
