package enums

/**
 * The constants of one enum class as a read-only list in declaration order, built once per enum
 * class (see EnumEntriesKt.enumEntries) instead of copying values() on each call.
 */
interface EnumEntries<E : Enum<E>> : List<E>
