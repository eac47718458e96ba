/*
 * Gives the routes that extend it fixed defaults, each of which a subclass may override: never
 * transparent, always enabled, and an enter animation object built fresh from 0 and the isEnter
 * flag.
 */
package com.obnelor.reflog.base;

import androidx.transition.Transition;

import com.obnelor.routes.Route;

import com.google.android.material.transition.MaterialSharedAxis;

public abstract class BaseRoute extends Route {
   @Override
   public boolean isTransparent() {
      return false;
   }

   @Override
   public Transition shouldAnimateOnEnter(boolean isEnter) {
      return new MaterialSharedAxis(MaterialSharedAxis.X, isEnter);
   }

   public boolean isEnabled() {
      return true;
   }
}
