/*
 * Paints soft shadows for rounded corners and straight edges onto a Canvas, using gradients built
 * from three shades of one color. setShadowColor derives those shades, and drawCorner and drawEdge
 * read them when they build their shaders. Both draw methods change the caller's RectF in place
 * and overwrite the static color and stop arrays, which every instance shares.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
   /**
    * Static buffers are refilled on every draw call, so all renderers write into the same arrays.
    */
   private static final int[] shadowColors3 = new int[3];
   private static final float[] shadowStops3 = new float[]{0.0F, 0.5F, 1.0F};
   private static final int[] shadowColors4 = new int[4];
   private static final float[] shadowStops4 = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
   /**
    * Dark, mid and light shades of the shadow color, set only by setShadowColor.
    */
   private int darkColor;
   private int midColor;
   private int lightColor;
   private final Path cornerPath;
   private final Paint cornerPaint;
   private final Paint edgePaint;
   private final Paint cornerShadowPaint;
   private final Paint edgeShadowPaint;

   public ShadowRenderer() {
      this(Color.BLACK);
   }

   public ShadowRenderer(int shadowColor) {
      this.cornerPath = new Path();
      this.cornerPaint = new Paint();
      this.edgePaint = new Paint();
      this.setShadowColor(shadowColor);
      this.cornerPaint.setColor(Color.TRANSPARENT);
      this.cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
      this.cornerShadowPaint.setStyle(Paint.Style.FILL);
      // Copies the corner shadow paint's flags and fill style, so both shadow paints start with
      // the same settings.
      this.edgeShadowPaint = new Paint(this.cornerShadowPaint);
   }

   public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int stroke, float startAngle, float sweepAngle) {
      boolean currentIsNegative = sweepAngle < 0.0F;
      Path corner = this.cornerPath;
      int[] shadowColors;
      float shadowStart;
      // For a negative sweep the wedge path is not rebuilt, the bounds are not enlarged, and the
      // gradient runs light to dark from the inner edge outward.
      if (currentIsNegative) {
         shadowColors = shadowColors4;
         shadowColors[0] = 0;
         shadowColors[1] = this.lightColor;
         shadowColors[2] = this.midColor;
         shadowColors[3] = this.darkColor;
      } else {
         // The wedge is built from the bounds before they are enlarged, so it covers only the
         // corner area itself.
         corner.rewind();
         corner.moveTo(bounds.centerX(), bounds.centerY());
         corner.arcTo(bounds, startAngle, sweepAngle);
         corner.close();

         // A negative inset grows the caller's RectF by stroke on every side; for example, a
         // 20-wide box with stroke 4 becomes 28 wide.
         bounds.inset((float)(-stroke), (float)(-stroke));
         shadowColors = shadowColors4;
         shadowColors[0] = 0;
         shadowColors[1] = this.darkColor;
         shadowColors[2] = this.midColor;
         shadowColors[3] = this.lightColor;
      }

      float radius = bounds.width() / (float)2;
      // Stops on empty or inverted bounds, which also keeps the next line from dividing by zero.
      if (radius <= 0.0F) {
         return;
      }

      // Example: width 40 gives radius 20; with stroke 4, innerBound is 0.8 and shadowStart is
      // 0.1, so the stops become {0, 0.8, 0.9, 1}.
      float innerBound = 1.0F - (float)stroke / radius;
      shadowStart = (1.0F - innerBound) / (float)2;
      shadowStops4[1] = innerBound;
      shadowStops4[2] = innerBound + shadowStart;
      RadialGradient radialGradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius, shadowColors4, shadowStops4, Shader.TileMode.CLAMP);
      this.cornerShadowPaint.setShader(radialGradient);
      canvas.save();
      canvas.concat(matrix);
      // Scaling y by height/width stretches the circular gradient to fit a non-square oval.
      canvas.scale(1.0F, bounds.height() / bounds.width());
      // For a positive sweep the corner area itself is cut out, leaving only the shadow ring.
      if (!currentIsNegative) {
         canvas.clipPath(corner, Region.Op.DIFFERENCE);
         canvas.drawPath(corner, this.cornerPaint);
      }

      canvas.drawArc(bounds, startAngle, sweepAngle, true, this.cornerShadowPaint);
      canvas.restore();
   }

   public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int stroke) {
      // Together with the offset, this moves the top up by stroke and leaves the bottom where it
      // was; for example, top 10 and bottom 20 with stroke 4 become 6 and 20.
      bounds.bottom += (float)stroke;
      bounds.offset(0.0F, (float)(-stroke));
      shadowColors3[0] = this.lightColor;
      shadowColors3[1] = this.midColor;
      shadowColors3[2] = this.darkColor;
      float left = bounds.left;
      float top = bounds.top;
      // A vertical gradient from light at the top to dark at the bottom, drawn in the coordinate
      // space given by the matrix.
      LinearGradient linearGradient = new LinearGradient(left, top, bounds.left, bounds.bottom, shadowColors3, shadowStops3, Shader.TileMode.CLAMP);
      this.edgeShadowPaint.setShader(linearGradient);
      canvas.save();
      canvas.concat(matrix);
      canvas.drawRect(bounds, this.edgeShadowPaint);
      canvas.restore();
   }

   public Paint getEdgePaint() {
      return this.edgePaint;
   }

   public void setShadowColor(int shadowColor) {
      // Passes 68, 20 and 0 to ColorAlphaHelper.withAlpha for the three shades; the solid edge
      // paint uses the dark one.
      this.darkColor = ColorUtils.setAlphaComponent(shadowColor, 68);
      this.midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
      this.lightColor = ColorUtils.setAlphaComponent(shadowColor, 0);
      this.edgePaint.setColor(this.darkColor);
   }
}
