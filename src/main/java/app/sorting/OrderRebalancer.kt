/*
 * Computes float order values for items in a list. interpolateOrders fills null slots from their
 * non-null neighbours. findLongestIncreasingChain and longestIncreasingIndices both return, in
 * ascending position, the indices of a longest run whose order values strictly increase: the first
 * enumerates chains recursively, the second uses a binary search over tails. reassignOrders calls
 * longestIncreasingIndices, keeps the values of those chain items and rewrites every other item
 * from the chain items around it. Nothing is shared between calls, and each function returns new
 * lists or copies.
 */
package app.sorting

import kotlin.math.ceil

object OrderRebalancer {

    data class Order(
        val id: String,
        val order: Float,
    )

    /**
     * Заполняет пропуски (null): среднее между соседними значениями,
     * либо шаг от единственного соседа
     */
    fun interpolateOrders(orders: List<Float?>): List<Float> {
        if (orders.isEmpty()) {
            return emptyList()
        }

        val hasNonNull = orders.any { it != null }

        /**
         * With no non-null value there is nothing to interpolate from, so slots get 1368 plus ten
         * per index, for example 1368, 1378, 1388.
         */
        if (!hasNonNull) {
            return orders.mapIndexed { index, _ ->
                1368f + index * 10f
            }
        }

        val result = MutableList(orders.size) { 0f }
        /**
         * This is updated only by non-null values, so consecutive nulls all see the same left
         * neighbour.
         */
        var leftBound: Float? = null

        orders.forEachIndexed { index, value ->
            if (value != null) {
                result[index] = value
                leftBound = value
            } else {
                // находим правую границу
                var rightBound: Float? = null
                // This scans forward to the nearest non-null value; it is null when no later value
                // exists.
                for (j in index + 1 until orders.size) {
                    if (orders[j] != null) {
                        rightBound = orders[j]
                        break
                    }
                }
                // интерполируем
                result[index] = when {
                    // For [1, null, null, 5], both nulls get (1 + 5) / 2 = 3; [2, null] gives 3
                    // and [null, 4] gives 3 through the one-sided branches.
                    leftBound != null && rightBound != null -> (leftBound!! + rightBound!!) / 2f
                    leftBound != null -> leftBound!! + 1f
                    rightBound != null -> rightBound!! - 1f
                    else -> 1368f + index * 10f // Это не должно достигаться
                }
            }
        }

        return result
    }


    /**
     * Находит самую длинную возрастающую последовательность.
     */
    fun findLongestIncreasingChain(items: List<Order>): List<Int> {
        if (items.isEmpty()) return emptyList()
        // Один элемент - это весь список
        if (items.size == 1) return listOf(0)

        // For the suffix starting at i, this returns the single chain [i], every chain of the
        // suffix at i + 1, and each such chain extended by i when items[i] orders below that
        // chain's earliest element. Chains are stored with descending indices.
        fun collectChains(i: Int): MutableList<List<Int>> {
            // Нет следующего элемента = мы у финиша
            if (i == items.size - 1) return mutableListOf(mutableListOf(i))

            val smallerChains = collectChains(i + 1)
            val lastSmallerChain = items[i]

            return mutableListOf<List<Int>>().apply {
                add(listOf(i))
                smallerChains.forEach { smallerChain ->
                    add(smallerChain) // add other chain, so those are still candidates
                    // Because indices are appended, last() is the lowest index in the chain and so
                    // holds its smallest order.
                    val firstElementInChain = smallerChain.last()
                    val lastSmallerChainFirstItem = items[firstElementInChain]
                    if (
                        lastSmallerChain.order
                        < lastSmallerChainFirstItem.order
                    ) {
                        add(smallerChain + i)
                    }
                }
            }
        }

        // For orders [3, 1, 2] the longest chain is [2, 1]; maxBy keeps the first chain of maximal
        // size, and reversing gives [1, 2].
        return collectChains(0)
            .maxBy(List<Int>::size)
            .reversed()
    }

    fun longestIncreasingIndices(items: List<Order>): List<Int> {
        // array[L] is the index of the item ending the increasing run of length L whose last order
        // is smallest so far; array[0] stays 0 and serves as the predecessor for length 1.
        val array = MutableList(items.size + 1) { 0 }
        val previous = MutableList(items.size) { 0 }
        var length = 0

        for (i in items.indices) {
            var low = 1
            var high = length

            while (low <= high) {
                // The search finds the smallest length L whose tail order is not below the current
                // item, so equal orders do not extend a run.
                val mid = ceil((low + high) / 2f).toInt()
                if (items[array[mid]].order < items[i].order) low = mid + 1
                else high = mid - 1
            }

            // For orders [5, 1, 3, 2, 4] the loop ends with length 3 and array[3] = 4; following
            // previous from 4 gives 3 and then 1, so the result is [1, 3, 4].
            previous[i] = array[low - 1]
            array[low] = i
            if (low > length) length = low
        }

        val sol = MutableList(length) { 0 }
        var k = array[length]
        for (j in length - 1 downTo 0) {
            sol[j] = k // Сначала записываем, потом двигаемся
            k = previous[k]
        }
        return sol
    }

    /**
     * Переназначает порядковые значения: элементы самой длинной возрастающей
     * цепочки сохраняют свои значения, остальные выстраиваются между ними.
     */
    fun reassignOrders(unordered: List<Order>): List<Order> {
        if (unordered.size <= 1) {
            return unordered
        }

        // Два элемента: второй ставится после первого
        if (unordered.size == 2) {
            // For orders 10 and 11 the second item becomes 12; for 10 and 3 it becomes 11.
            val assignedOrder = if (unordered[1].order == unordered[0].order + 1f) {
                unordered[0].order + 2f
            } else {
                unordered[0].order + 1f
            }
            return listOf(
                unordered[0],
                unordered[1].copy(order = assignedOrder),
            )
        }

        // These are ascending positions, and the list is non-empty here because at least three
        // items remain.
        val longestChainLast = longestIncreasingIndices(unordered)

        // These index into the chain, not into unordered; both start at the first chain element,
        // and the right one moves ahead once that element has been passed.
        var currentLeftMinIndex = 0
        var currentRightMinIndex = 0
        return unordered.mapIndexed { i, item ->
            // Границы
            val currentLeftMinValue = longestChainLast[currentLeftMinIndex]
            val currentRightMinValue = longestChainLast[currentRightMinIndex]

            // Выбираем логику на текущую отметку
            val assignedOrder = when {
                // До левой границы - шаг вниз от неё
                i < currentLeftMinValue -> unordered[currentLeftMinValue].order - (currentLeftMinValue - i)
                i == currentLeftMinValue -> item.order
                // Между границами - линейная интерполяция
                currentLeftMinValue + 1 <= i && i < currentRightMinValue -> {
                    // Расстояние текущего от левого пика
                    val leftToCurrent = i - currentLeftMinValue
                    // Правого
                    val rightToCurrent = currentRightMinValue - i
                    (unordered[currentLeftMinValue].order * rightToCurrent +
                        unordered[currentRightMinValue].order * leftToCurrent) /
                        (leftToCurrent + rightToCurrent)
                }
                i == currentRightMinValue -> item.order
                // После правой границы - шаг вверх от неё
                else -> unordered[currentRightMinValue].order + (i - currentRightMinValue)
            }

            // Сдвигаем границы по цепочке
            if (i == currentLeftMinValue) {
                // The equality test against the left bound comes first, so when both pointers sit
                // on the last chain element, later items fall to the step-up branch.
                if (currentRightMinIndex < longestChainLast.lastIndex) {
                    currentRightMinIndex++
                }
            } else if (i == currentRightMinValue) {
                if (currentLeftMinIndex < longestChainLast.lastIndex) {
                    currentLeftMinIndex++
                }
                if (currentRightMinIndex < longestChainLast.lastIndex) {
                    currentRightMinIndex++
                }
            }

            item.copy(order = assignedOrder)
        }
    }
}
