/*
 * Holds a validation failure's type key and user-facing message.
 */
package com.obnelor.reflog.features.reminders

import app.ui.UiText
data class ReminderMetadataValidationError(val type: String, val message: UiText)
