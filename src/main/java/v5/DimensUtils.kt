package v5

/** The dp-to-pixel helpers under the name some screens call them by. */
typealias DimensUtils = DimensionUtils
