package app.util

/**
 * The agenda reads its colour helpers (hex parsing) under this name; they are ui.ColorUtils.
 */
typealias ColorUtils = ui.ColorUtils
