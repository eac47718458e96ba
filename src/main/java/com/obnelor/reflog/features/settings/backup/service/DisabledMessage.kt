/*
 * Function object returning the log line for remotely disabled Drive sync.
 */
package com.obnelor.reflog.features.settings.backup.service

internal object DisabledMessage : () -> String {
  override fun invoke(): String = "Google Drive sync is disabled"
}
