/*
 * Defines an export event that carries a file and the name to share it under.
 */
package com.obnelor.reflog.features.export

import app.events.subscriptions.Event
import java.io.File

sealed class ExportEffect : Event {
    data class ShareFile(val file: File, val filename: String) : ExportEffect()
}
