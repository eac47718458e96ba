/*
 * Extension functions that return a sorted copy of a Note2 list. sortTasks forwards to
 * sortBySortMode, which picks a comparator for each SortMode and sends MANUAL to
 * sortByManualOrder. sortByGroupAndName is a separate ordering by unplannedOrder, creation time
 * and title. Kotlin's sortedWith is stable, so notes that tie on every key keep their input order,
 * except in CREATED_DESC where the whole result is reversed.
 */
package app.sorting

import due.DueTimestamp
import app.tasks.Note2
import java.util.Locale

fun List<Note2>.sortTasks(sortMode: SortMode, locale: Locale): List<Note2> =
    sortBySortMode(sortMode, locale)

/**
 * compareBy puts notes with a null list or a null list order before all others.
 */
fun List<Note2>.sortByManualOrder(): List<Note2> =
    sortedWith(compareBy<Note2> { it.list?.order })

/**
 * Non-null unplannedOrder values sort descending after all nulls. The title is compared only when
 * unplannedOrder and created both tie.
 */
fun List<Note2>.sortByGroupAndName(): List<Note2> {
    // Сначала критерий для группы
    val comparator = compareBy<Note2, Float?>(
        nullsFirst(reverseOrder<Float>()),
        Note2::unplannedOrder
    ).thenBy {  // Потом вспомогательный критерий - время создания
        it.created
    }
    // В конце сравниваются названия
    return sortedWith(comparator.thenComparator { o1, o2 ->
        val name1 = o1.displayTitle.lowercase()
        val name2 = o2.displayTitle.lowercase()
        name1.compareTo(name2)
    })
}

fun List<Note2>.sortBySortMode(
    sortMode: SortMode,
    locale: Locale,
): List<Note2> = when (sortMode) {
    // Reversing the ascending sort also reverses the tie-breakers, so equal creation times put
    // higher priority values and later timestamps first, and full ties come out in reverse input
    // order.
    SortMode.CREATED_DESC -> sortedWith(
        compareBy<Note2>(
            { it.created },
            { it.priority.value },
            { it.timestamp },
        )
    ).reversed()

    SortMode.CREATED_ASC -> sortedWith(
        compareBy<Note2>(
            { it.created },
            { it.priority.value },
            { it.timestamp },
        )
    )

    // Different priorities put the higher priority value first; equal ones fall back to ascending
    // DueTimestamp order and then to ascending creation time.
    SortMode.PRIORITY_DESC -> sortedWith { o1, o2 ->
        when {
            o1.priority == o2.priority -> {
                // return@sortedWith leaves only the comparator lambda, returning the timestamp
                // result when it is non-zero.
                DueTimestamp.ascending.compare(
                    o1.timestamp,
                    o2.timestamp
                ).let { if (it != 0) return@sortedWith it }

                o1.created.compareTo(o2.created)
            }

            else -> o2.priority.value - o1.priority.value
        }
    }


    // This compares the priority objects themselves rather than their value fields.
    SortMode.PRIORITY_ASC -> sortedWith(
        compareBy<Note2>(
            { it.priority },
            { it.created },
            { it.timestamp },
        )
    )

    // The supplied locale is used for lowercasing, so the case folding follows that locale's
    // rules.
    SortMode.ALPHABET_ASC -> sortedWith { o1, o2 ->
        o1.displayTitle.lowercase(locale).compareTo(o2.displayTitle.lowercase(locale))
    }

    SortMode.ALPHABET_DESC -> sortedWith { o1, o2 ->
        o2.displayTitle.lowercase(locale).compareTo(o1.displayTitle.lowercase(locale))
    }

    // Сортировка по дате выполнения заметки независимо от типа
    SortMode.DUE_DATE_ASC -> {
        sortedWith { o1, o2 ->
            DueTimestamp.ascending.compare(
                o1.timestamp,
                o2.timestamp
            ).let {
                // Equal due timestamps put the higher priority value first in both due-date
                // directions.
                if (it == 0)
                    o2.priority.value - o1.priority.value
                else
                    it
            }
        }
    }

    // Сортировка по дате выполнения заметки независимо от типа
    SortMode.DUE_DATE_DESC -> {
        sortedWith { o1, o2 ->
            DueTimestamp.descending.compare(
                o1.timestamp,
                o2.timestamp
            ).let {
                if (it == 0)
                    o2.priority.value - o1.priority.value
                else
                    it
            }
        }
    }

    SortMode.MANUAL -> sortByManualOrder()
}
