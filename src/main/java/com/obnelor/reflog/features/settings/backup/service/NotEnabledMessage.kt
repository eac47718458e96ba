/*
 * Function object giving the log line for Drive backup being switched off in local preferences.
 */
package com.obnelor.reflog.features.settings.backup.service

import com.obnelor.reflog.features.settings.backup.platform.BackupPlatform

internal object NotEnabledMessage : () -> String {
  override fun invoke(): String = "Backup is not enabled for ${BackupPlatform.GOOGLE_DRIVE}"
}
