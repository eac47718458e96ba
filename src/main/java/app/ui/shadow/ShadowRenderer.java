/*
 * Draws soft shadows for corners and edges using gradients that fade a base color through three
 * alpha levels. setBaseColor derives the dark, medium and light colors. drawCornerShadow fills an
 * arc with a radial gradient, and drawEdgeShadow fills a rectangle with a vertical linear
 * gradient, each under a matrix supplied by the caller. The gradient color and position arrays are
 * static and rewritten on every call, so all instances share them.
 */
package app.ui.shadow;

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
   private static final int[] TRI_COLORS = new int[3];
   private static final float[] TRI_POSITIONS = new float[]{0,0.5f,1};
   private int darkColor,mediumColor,lightColor;
   private static final int[] RADIAL_COLORS=new int[4];
   private static final float[] RADIAL_POSITIONS = new float[]{0, 0, 0.5f, 1};
   private final Path arcPath = new Path();
   private final Paint arcPaint=new Paint();
   private final Paint colorPaint=new Paint();
   private final Paint cornerPaint;
   private final Paint edgePaint;
   public ShadowRenderer() {
      this(Color.BLACK);
   }

    /**
     * rectF is changed in place: for a non-negative sweep it grows by shadowSize on every side
     * before the gradient is sized.
     */
    public void drawCornerShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize, float startAngle, float sweepAngle) {
        boolean negativeSweep = sweepAngle < 0.0f;
        Path path = this.arcPath;
        // With a negative sweep the path and rect are left as they are and the colors are
        // reversed, so the shadow runs light to dark moving outward instead of dark to light.
        if (negativeSweep) {
            int[] colors = RADIAL_COLORS;
            colors[0] = 0;
            colors[1] = this.lightColor;
            colors[2] = this.mediumColor;
            colors[3] = this.darkColor;
        } else {
            // The wedge from the center along the arc is later removed from the clip so that no
            // shadow is drawn inside the shape's own corner.
            path.rewind();
            path.moveTo(rectF.centerX(), rectF.centerY());
            path.arcTo(rectF, startAngle, sweepAngle);
            path.close();
            // A negative inset enlarges the rect, making room for the shadow band outside the arc.
            float inset = -shadowSize;
            rectF.inset(inset, inset);
            int[] colors = RADIAL_COLORS;
            colors[0] = 0;
            colors[1] = this.darkColor;
            colors[2] = this.mediumColor;
            colors[3] = this.lightColor;
        }
        float width = rectF.width() / 2.0f;
        // A zero or negative radius would make the ratio below meaningless, so nothing is drawn.
        if (width <= 0.0f) {
            return;
        }
        // gradient starts where the shadow band begins inside the radius
        float startRatio = 1.0f - (shadowSize / width);
        // For example, a width of 20 with shadowSize 5 gives positions {0, 0.75, 0.875, 1}, so the
        // colors change only in the outer quarter of the radius.
        float[] positions = RADIAL_POSITIONS;
        positions[1] = startRatio;
        positions[2] = startRatio + ((1.0f - startRatio) / 2.0f);
        RadialGradient radialGradient = new RadialGradient(rectF.centerX(), rectF.centerY(), width, RADIAL_COLORS, positions, Shader.TileMode.CLAMP);
        this.cornerPaint.setShader(radialGradient);
        canvas.save();
        canvas.concat(matrix);
        // Scales y by the rect's height-to-width ratio, turning the circular gradient into an
        // ellipse.
        canvas.scale(1.0f, rectF.height() / rectF.width());
        if (!negativeSweep) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(path, this.arcPaint);
        }
        // useCenter is true, so a filled wedge is drawn rather than a bare arc stroke.
        canvas.drawArc(rectF, startAngle, sweepAngle, true, this.cornerPaint);
        canvas.restore();
    }

    public void drawEdgeShadow(Canvas canvas, Matrix matrix, RectF rectF, int shadowSize) {
      // Together with the offset, this moves the top up by shadowSize and leaves the bottom where
      // it was, so the rect grows upward.
      rectF.bottom+=shadowSize;
      rectF.offset(0.0f,-shadowSize);
      int[] colors=TRI_COLORS;
      colors[0]=this.lightColor;
      colors[1]=this.mediumColor;
      colors[2]=this.darkColor;
      float left=rectF.left;
      // The gradient runs down the rect from light at the top to dark at the bottom.
      this.edgePaint.setShader(new LinearGradient(left,rectF.top,left,rectF.bottom,colors,TRI_POSITIONS,Shader.TileMode.CLAMP));
      canvas.save();
      canvas.concat(matrix);
      canvas.drawRect(rectF,this.edgePaint);
      canvas.restore();
    }

    public Paint getColorPaint() {
        return this.colorPaint;
    }
    public void setBaseColor(int color) {
        // Only the alpha changes: 68 of 255 is about 27% opacity, 20 is about 8%, and 0 is fully
        // transparent.
        this.darkColor= ColorUtils.setAlphaComponent(color,68);
        this.mediumColor=ColorUtils.setAlphaComponent(color,20);
        this.lightColor=ColorUtils.setAlphaComponent(color,0);
        this.colorPaint.setColor(this.darkColor);
    }
    public ShadowRenderer(int baseColor) {
        // This runs before cornerPaint and edgePaint are assigned, which works because it touches
        // only colorPaint, already built by its field initializer.
        setBaseColor(baseColor);
        this.arcPaint.setColor(Color.TRANSPARENT);
        Paint paint=new Paint(Paint.DITHER_FLAG);
        this.cornerPaint=paint;
        this.cornerPaint.setStyle(Paint.Style.FILL);
        // This copies cornerPaint after its style is set, so edgePaint also has the dither flag
        // and FILL style.
        this.edgePaint=new Paint(paint);
    }
}
