/*
 * Converts font sizes between sp and dp through a piecewise-linear table of matching sp and dp
 * points. Both directions go through interpolate, which binary-searches one array and maps the
 * value into the other, so both arrays must be sorted ascending. Values past the last entry scale
 * by the ratio of the last entries, and the input's sign carries over to the result.
 */
package fontscale

import androidx.compose.ui.unit.fontscaling.FontScaleConverter as Converter
import androidx.compose.ui.unit.fontscaling.MathUtils
import java.util.Arrays
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Provide a scaling conversion that can map a `dp` to `sp` or `sp` to `dp` using a transfer
 * function.
 */
class FontScaleConverter(val fromSpValues: FloatArray, val toDpValues: FloatArray) : Converter {
    init {
        // Equal, nonempty lengths let any index found in one array be read from the other.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    override fun convertDpToSp(dp: Float): Float = interpolate(dp, toDpValues, fromSpValues)

    override fun convertSpToDp(sp: Float): Float = interpolate(sp, fromSpValues, toDpValues)

    override fun equals(other: Any?): Boolean =
        other === this ||
            other != null &&
                other is FontScaleConverter &&
                fromSpValues.contentEquals(other.fromSpValues) &&
                toDpValues.contentEquals(other.toDpValues)

    override fun hashCode(): Int = 31 * fromSpValues.contentHashCode() + toDpValues.contentHashCode()

    override fun toString(): String = "FontScaleConverter{fromSpValues=" +
            fromSpValues.contentToString() +
            ", toDpValues=" + toDpValues.contentToString() + "}"

    companion object {
        /** caller ensures original.size == adjusted.size */
        private fun interpolate(
            x: Float,
            original: FloatArray,
            adjusted: FloatArray
        ): Float {
            val xAbs = x.absoluteValue
            val sign = sign(x)
            val index = Arrays.binarySearch(original, xAbs)
            val interpolated: Float
            if (index >= 0) {
                interpolated = adjusted[index]
            } else {
                // binarySearch returns -(insertionPoint + 1) when the value is absent
                val highIndex = -(index + 1)
                val lowIndex = highIndex - 1
                // With the same table, 40 sp gives lowIndex 1 and returns 40 * (30 / 20) = 60 dp.
                if (lowIndex >= original.size - 1) {
                    // Beyond the table: scale by the ratio of the last entries
                    val lastOriginal = original[original.size - 1]
                    val lastAdjusted = adjusted[original.size - 1]
                    // A zero last entry would divide by zero, so the result is forced to 0.
                    if (lastOriginal == 0f) {
                        return 0f
                    }
                    return x * (lastAdjusted / lastOriginal)
                }

                val low: Float
                val high: Float
                val lowAdjusted: Float
                val highAdjusted: Float
                // Below the first entry, interpolation starts from the origin, so 5 sp maps
                // between 0 and 15 to 7.5 dp.
                if (lowIndex == -1) {
                    low = 0f
                    high = original[0]
                    lowAdjusted = 0f
                    highAdjusted = adjusted[0]
                } else {
                    low = original[lowIndex]
                    high = original[highIndex]
                    lowAdjusted = adjusted[lowIndex]
                    highAdjusted = adjusted[highIndex]
                }

                interpolated = MathUtils.constrainedMap(lowAdjusted, highAdjusted, low, high, xAbs)
            }
            return sign * interpolated
        }

        const val ENTRY_COUNT = 8
    }
}
