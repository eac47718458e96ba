/*
 * Singleton callable that builds a title element from a vector icon, the localized text for
 * ResourceIds.quickViewTitle and the theme's icon tint, all passed to f2_2.d with a 20-size
 * modifier. invoke casts its two generic arguments and forwards them to RenderTitle.
 */
package com.obnelor.reflog.features.quickview;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.graphics.vector.d_2;
import androidx.compose.ui.n_2;

import app.theme2.ReflogTheme;

import com.obnelor.reflog.ResourceIds;

import l1.g_2;

import mj.p_2;

import x1.h_2;

import zi.n0_2;

final class QuickViewTitle implements p_2 {
  public static final QuickViewTitle INSTANCE = new QuickViewTitle();

  QuickViewTitle() {
  }

  public final void RenderTitle(o_2 composer, int $changed) {
    // The composer.C() path runs only when the low two bits of $changed are 2 and composer.t() is
    // true, e.g. $changed 6 gives 6 & 3 = 2.
    if ((($changed & 3) == 2 && composer.t())) {
      composer.C();
    } else {
      d_2 icon = g0.f_2.a(e0.b_2.a_2.a);
      String title = g_2.d(ResourceIds.quickViewTitle, composer, 0);
      long color = ReflogTheme.currentColors(composer, 0).getIconTint();
      f2_2.d(icon, title, l0_2.u(n_2.e, h_2.j(20)), color, composer, 384, 0);
    }
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    // The first argument must be an o_2 and the second a Number or the casts throw; the result is
    // always n0_2.a.
    this.RenderTitle((o_2) composer, ((Number) changed).intValue());
    return n0_2.a;
  }
}
