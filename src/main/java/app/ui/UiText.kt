package app.ui

/**
 * Represents a string that can be resolved to either a static string, a string resource ID,
 * or a string resource with up to two format arguments.
 */
sealed class UiText {
    /**
     * Data classes compare by value. The Any arguments are compared with their own equals.
     */
    data class TextStr(
        val text: CharSequence,
    ) : UiText()

    data class TextRes(
        val id: Int,
    ) : UiText()

    data class TextResWithArg1(
        val id: Int,
        val arg1: Any,
    ) : UiText()

    data class TextResWithArg2(
        val id: Int,
        val arg1: Any,
        val arg2: Any,
    ) : UiText()
}
