package views

/** The view helpers under the name the note rows use. */
typealias ViewUtils = v5.ViewUtils
