package com.obnelor.routes

import androidx.transition.Transition

/**
 * A RouterPath whose subclasses build their screen in createFragment and may pick the transition
 * the router plays for it.
 */
abstract class Route : RouterPath() {

    abstract fun createFragment(): RouterFragment

    final override fun createRouterFragment(): RouterFragment = createFragment()

    open fun isTransparent(): Boolean = false

    open fun isTopLevel(): Boolean = false

    open fun shouldAnimateTransition(): Boolean = false

    /** The icon shown beside the toolbar title; null for none. */
    open fun getTitleRes(): Int? = null

    /**
     * The router plays the entering transition both when the route is shown and when it leaves.
     */
    open fun shouldAnimateOnEnter(isEnter: Boolean): Transition? = super.getTransition()

    override fun getTransition(): Transition? = shouldAnimateOnEnter(true)
}
