package text.field.input

interface TextFieldLineLimits {
    /**
     * TextField can be defined to be multi line. The minimum and maximum heights of the multi line
     * TextField is defined by [minHeightInLines] and [maxHeightInLines].
     *
     * @see defaultMultiLine
     */
    class MultiLine(
        val minHeightInLines: Int = 1,
        val maxHeightInLines: Int = Int.MAX_VALUE,
    ) : TextFieldLineLimits {
        /**
         * MultiLine(0, 3) and MultiLine(5, 2) throw IllegalArgumentException; MultiLine(1, 1) is
         * allowed.
         */
        init {
            require(1 <= minHeightInLines && minHeightInLines <= maxHeightInLines) {
                "Expected 1 ≤ minHeightInLines ≤ maxHeightInLines, were " +
                        "$minHeightInLines, $maxHeightInLines"
            }
        }

        /**
         * Value equality, so defaultMultiLine equals a fresh MultiLine().
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MultiLine) return false

            if (minHeightInLines != other.minHeightInLines) return false
            if (maxHeightInLines != other.maxHeightInLines) return false

            return true
        }

        /**
         * Built from both limits, so it stays consistent with equals.
         */
        override fun hashCode(): Int {
            var result = minHeightInLines
            result = 31 * result + maxHeightInLines
            return result
        }

        override fun toString(): String {
            return "MultiLine(minHeightInLines=$minHeightInLines, maxHeightInLines=$maxHeightInLines)"
        }
    }

    /**
     * TextField will be a single line.
     */
    object SingleLine : TextFieldLineLimits {

        /**
         * A single object, so the default identity equality is enough.
         */
        override fun toString(): String = "TextFieldLineLimits.SingleLine"
    }

    companion object {
        /**
         * The default line limits: a multi line TextField with an unlimited number of lines.
         */
        val defaultMultiLine: TextFieldLineLimits = MultiLine()
    }
}
