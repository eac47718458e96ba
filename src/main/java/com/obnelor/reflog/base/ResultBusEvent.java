/*
 * Wraps one result object, which may be null, behind a final reference.
 */
package com.obnelor.reflog.base;

public final class ResultBusEvent {
   private final Object result;

   public ResultBusEvent(Object result) {
      this.result = result;
   }

   public final Object getResult() {
      return this.result;
   }

   @Override
   public String toString() {
      // String concatenation prints a null result as "ResultBusEvent{result=null}".
      return "ResultBusEvent{result=" + this.result + "}";
   }
}
