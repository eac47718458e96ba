/*
 * Holds a Checklist2 together with a boolean updated flag.
 */
package com.obnelor.reflog.features.checklist

import app.checklist.Checklist2

data class UpdatedChecklist (
        val updated: Boolean,
        val checklist: Checklist2
)
