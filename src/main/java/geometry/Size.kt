package geometry

import kotlin.math.min

@JvmInline
public value class Size(val packedValue: Long) {

  public val width: Float
    get() {
      // Reading either dimension of Unspecified throws rather than returning NaN.
      checkPrecondition(packedValue != 0x7FC000007FC00000L) {
        "Size is unspecified"
      }
      // The high 32 bits hold the width's float bits and the low 32 bits hold the height's.
      return Float.fromBits((packedValue shr 32).toInt())
    }

  public val height: Float
    get() {
      checkPrecondition(packedValue != 0x7FC000007FC00000L) {
        "Size is unspecified"
      }
      return Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())
    }

  public fun isEmpty(): Boolean {
    checkPrecondition(packedValue != 0x7FC000007FC00000L) {
      "Size is unspecified"
    }
    // Masks out halves whose sign bit is set, then ANDs the two halves together
    val masked = packedValue and (((packedValue and -0x7FFFFFFF80000000L) ushr 31) * -1).inv()
    return ((masked and 0xFFFFFFFFL) and (masked ushr 32)) == 0L
  }

  public val minDimension: Float
    get() {
      checkPrecondition(packedValue != 0x7FC000007FC00000L) {
        "Size is unspecified"
      }
      // Compares the absolute values of both dimensions
      return min(
          Float.fromBits(((packedValue shr 32) and 0x7FFFFFFFL).toInt()),
          Float.fromBits((packedValue and 0x7FFFFFFFL).toInt()))
    }

  override fun toString(): String =
      if (packedValue != 0x7FC000007FC00000L) {
        "Size(${width.toStringAsFixed(1)}, " +
            "${height.toStringAsFixed(1)})"
      } else {
        "Size.Unspecified"
      }

  public companion object {
    // A packed pair of NaN floats marks an unspecified size
    public val Unspecified: Size = Size(0x7FC000007FC00000L)

    /**
     * All bits zero decodes as a width and height of 0f.
     */
    public val Zero: Size = Size(0L)
  }
}
