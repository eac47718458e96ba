/*
 * Builds Interpolators from cubic Bézier control points or from a Path. Both calls go to the
 * nested class, which constructs android.view.animation.PathInterpolator directly.
 */
package app.interpolation;

import android.graphics.Path;
import android.view.animation.Interpolator;

public abstract class InterpolatorCompat {
  public static Interpolator createCubic(float controlX1, float controlY1, float controlX2,
      float controlY2) {
    return Api21Impl.createCubic(controlX1, controlY1, controlX2, controlY2);
  }

  public static Interpolator createPath(Path path) {
    return Api21Impl.createPath(path);
  }

  static abstract class Api21Impl {
    static Interpolator createCubic(float controlX1, float controlY1, float controlX2,
        float controlY2) {
      // The curve runs from (0,0) to (1,1). The four arguments are the x and y of its two control
      // points.
      return new android.view.animation.PathInterpolator(controlX1, controlY1, controlX2,
          controlY2);
    }

    static Interpolator createPath(Path path) {
      return new android.view.animation.PathInterpolator(path);
    }
  }
}
