/*
 * Wraps an enum constant array, given directly or through a provider, as EnumEntries.
 */
@file:JvmName("EnumEntriesKt")

package enums

fun <E : Enum<E>> createFromProvider(entriesProvider: () -> Array<E>): EnumEntries<E> =
    EnumEntriesList(entriesProvider())

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> =
    EnumEntriesList(entries)
