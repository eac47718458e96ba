package com.obnelor.routes;

import androidx.transition.m_2;

/**
 * createTransition receives the direction, so one route can supply both the enter and the exit
 * transition.
 */
public abstract class TransitionRoute extends Router {
    public abstract m_2 createTransition(boolean enter);
    public abstract boolean isEnabled();
}
