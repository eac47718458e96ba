/*
 * Describes a rectangle by its four edges plus a separate radius for each corner, with derived
 * width and height and a text form that collapses equal radii.
 */
package geometry

public data class RoundRect(
    public val left: Float,
    public val top: Float,
    public val right: Float,
    public val bottom: Float,
    public val topLeftRadius: CornerRadius = CornerRadius.Zero,
    public val topRightRadius: CornerRadius = CornerRadius.Zero,
    public val bottomRightRadius: CornerRadius = CornerRadius.Zero,
    public val bottomLeftRadius: CornerRadius = CornerRadius.Zero
) {
  /**
   * Nothing is clamped, so a bottom above top gives a negative height.
   */
  public val height: Float
    get() = bottom - top

  public val width: Float
    get() = right - left

  public override fun toString(): String {
    val tlRadius = topLeftRadius
    val trRadius = topRightRadius
    val brRadius = bottomRightRadius
    val blRadius = bottomLeftRadius
    val rect =
        "${left.toStringAsFixed(1)}, ${top.toStringAsFixed(1)}, " +
            "${right.toStringAsFixed(1)}, ${bottom.toStringAsFixed(1)}"
    // When all four corners match, only one radius pair is printed, and a radius whose x equals
    // its y prints as a single value.
    if (tlRadius == trRadius && trRadius == brRadius && brRadius == blRadius) {
      if (tlRadius.x == tlRadius.y) {
        return "RoundRect(rect=$rect, radius=${tlRadius.x.toStringAsFixed(1)})"
      }
      return "RoundRect(rect=$rect, x=${tlRadius.x.toStringAsFixed(1)}, " +
          "y=${tlRadius.y.toStringAsFixed(1)})"
    }
    return "RoundRect(rect=$rect, topLeft=$tlRadius, topRight=$trRadius, " +
        "bottomRight=$brRadius, bottomLeft=$blRadius)"
  }

  public companion object {
    @JvmStatic
    public val Empty: RoundRect = RoundRect(0f, 0f, 0f, 0f, CornerRadius.Zero)
  }
}
