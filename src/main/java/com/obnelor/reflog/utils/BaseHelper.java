/*
 * Declares an empty abstract base class with no members of its own.
 */
package com.obnelor.reflog.utils;

public abstract class BaseHelper {
}
