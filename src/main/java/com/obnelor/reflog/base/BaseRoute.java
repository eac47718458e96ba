/*
 * Gives the routes that extend it fixed defaults, each of which a subclass may override: never
 * transparent, always enabled, and an enter animation object built fresh from 0 and the isEnter
 * flag.
 */
package com.obnelor.reflog.base;

import androidx.transition.m_2;

import com.obnelor.routes.Route;

import pd.b_2;

public abstract class BaseRoute extends Route {
   @Override
   public boolean isTransparent() {
      return false;
   }

   @Override
   public m_2 shouldAnimateOnEnter(boolean isEnter) {
      return new b_2(0, isEnter);
   }

   public boolean isEnabled() {
      return true;
   }
}
