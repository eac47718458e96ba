package com.obnelor.reflog.features.quickadd

/** Why a quick-add save failed; the sheet shows each kind in the save error banner. */
sealed class SaveError {
    object Generic : SaveError()
    data class WithMessage(val message: String?) : SaveError()
    object Database : SaveError()
    object Permission : SaveError()
}
