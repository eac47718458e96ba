/*
 * Wraps PendingIntent creation so that, on Android 12 (API S) and later, every activity or
 * broadcast PendingIntent carries an explicit mutability flag. By default each one uses
 * FLAG_UPDATE_CURRENT and is immutable.
 */
package com.obnelor.reflog.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntents {
  private fun adjustFlags(flags: Int, immutable: Boolean): Int {
    // Below S the caller's flags pass through unchanged. From S onward exactly one of
    // FLAG_IMMUTABLE or FLAG_MUTABLE is added, according to immutable.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      flags or (if (immutable) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_MUTABLE)
    } else {
      flags
    }
  }

  fun newActivityIntent(context: Context, code: Int, intent: Intent, flags: Int = PendingIntent.FLAG_UPDATE_CURRENT, immutable: Boolean = true): PendingIntent {
    return PendingIntent.getActivity(context, code, intent, adjustFlags(flags, immutable))
  }

  fun newBroadcastIntent(context: Context, code: Int, intent: Intent, flags: Int = PendingIntent.FLAG_UPDATE_CURRENT, immutable: Boolean = true): PendingIntent {
    return PendingIntent.getBroadcast(context, code, intent, adjustFlags(flags, immutable))
  }
}
