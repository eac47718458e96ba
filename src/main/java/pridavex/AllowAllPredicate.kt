/*
 * Accepts every key and every position, so only the inherited enabled flag limits selection.
 */
package pridavex

class AllowAllPredicate : SelectionPredicate<String>() {
    override fun matchesKey(key: String): Boolean {
        return true
    }

    override fun matchesPosition(position: Int): Boolean {
        return true
    }

}
