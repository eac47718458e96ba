/*
 * Allows every key and position once the predicate is enabled.
 */
package bulk

class AllowAllPredicate: SelectionPredicate<String>() {

    override fun isSelectable(key: String): Boolean = true

    override fun isSelectablePosition(position: Int): Boolean {
        return true
    }

}
