/*
 * Singleton callable that passes a vector icon, a null second argument and a 16-size modifier to
 * f2_2.d. invoke casts its two arguments and forwards them to RenderIcon, returning n0_2.a.
 */
package com.obnelor.reflog.features.statspage.ui;

import androidx.compose.foundation.layout.l0_2;
import androidx.compose.material3.f2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.n_2;

import g0.g_2;

import mj.p_2;

import x1.h_2;

import zi.n0_2;

final class StatsPageIcon implements p_2 {
  public static final StatsPageIcon INSTANCE = new StatsPageIcon();

  StatsPageIcon() {
  }

  public final void RenderIcon(o_2 composer, int $changed) {
    // The composer.C() path is taken only when $changed & 3 equals 2 and composer.t() is true.
    if (($changed & 3) == 2 && composer.t()) {
      composer.C();
    } else {
      f2_2.d(g_2.a(e0.b_2.a_2.a), null, l0_2.u(n_2.e, h_2.j(16)), 0L, composer, 432, 8);
    }
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    this.RenderIcon((o_2) composer, ((Number) changed).intValue());
    return n0_2.a;
  }
}
