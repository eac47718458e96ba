/*
 * Stateless class whose only instance is the shared INSTANCE.
 */
package com.obnelor.reflog.base;

public final class EmptyHolder {
   public static final EmptyHolder INSTANCE = new EmptyHolder();

   /**
    * The private constructor keeps INSTANCE the only object.
    */
   private EmptyHolder() {
   }
}
