package com.obnelor.reflog.widgets.adapter;

import t3.p_2;

/**
 * Has a single abstract method returning p_2.a_2, so a lambda can implement it.
 */
public interface StatefulItem {
    p_2.a_2 getState();
}
