/*
 * Tags checklist items by kind and active flag, with value-style equality: two instances are equal
 * whenever typeName and isActive match, regardless of identity.
 */
package com.obnelor.reflog.features.checklist

sealed class ChecklistItemType(val typeName: String, private val isActive: Boolean) {
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is ChecklistItemType -> other.typeName == typeName && other.isActive == isActive
            else -> false
        }
    }

    /**
     * Consistent with equals: two separate Task(true) objects share "task" and true, so they hash
     * alike and collapse into one entry in a set.
     */
    override fun hashCode(): Int = typeName.hashCode() + 31 * isActive.hashCode()

    class Bookmark(isActive: Boolean): ChecklistItemType("bookmark", isActive)

    class Task(isActive: Boolean): ChecklistItemType("task", isActive)

    class RepeatingTask(isActive: Boolean): ChecklistItemType("repeating_task", isActive)

    /**
     * The private constructor leaves UNKNOWN as the only instance, and it is always inactive.
     */
    class Unknown private constructor(): ChecklistItemType("unknown", false) {
        companion object {
            val UNKNOWN = Unknown()
        }
    }
}
