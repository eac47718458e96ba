/*
 * Generic factory that wraps any value, including null, in a new event.
 */
package com.obnelor.reflog.base;

public abstract class ResultBusEvents {
   public static final <T> ResultBusEvent wrap(T value) {
      return new ResultBusEvent(value);
   }
}
