/*
 * Exposes a single boolean check of whether consent is granted.
 */
package com.obnelor.reflog.data.consent;

public interface ConsentChecker {
    boolean isGranted();
}
