/*
 * Reads list_id from a bundle, with empty as the default, and sanitizes it into a BoardRoute.
 */
package com.obnelor.reflog.features.board

import android.os.Bundle
import strings.sanitize

internal fun Bundle.fromBundle(): BoardRoute {
    return BoardRoute((this.getString("list_id", "")).sanitize())
}
