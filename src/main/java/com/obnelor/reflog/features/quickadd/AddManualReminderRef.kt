package com.obnelor.reflog.features.quickadd

import app.nlp.ParsedReminder

/**
 * Function object that passes a reminder picked in the sheet to addReminder.
 */
internal class AddManualReminderRef(
    private val viewModel: QuickAddViewModel
) : Function1<ParsedReminder, Unit> {
    override fun invoke(p1: ParsedReminder) {
        viewModel.addReminder(p1)
    }
}
