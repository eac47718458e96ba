package commons.android.ui

/** The view helpers under the name the unfinished-tasks screen uses. */
typealias ViewUtils = v5.ViewUtils
