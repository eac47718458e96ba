/*
 * Requires RouterPath subclasses to create a Transition from an enter flag and to report whether
 * they are enabled.
 */
package com.obnelor.routes;

import androidx.transition.Transition;

public abstract class TransitionRoute extends RouterPath {
    public abstract Transition createTransition(boolean enter);
    public abstract boolean isEnabled();
}
