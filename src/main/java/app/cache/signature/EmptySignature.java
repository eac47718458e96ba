/*
 * A stateless singleton Action.
 */
package app.cache.signature;

import actions.Action;

public final class EmptySignature implements Action {
   /**
    * The private constructor makes INSTANCE the only instance.
    */
   private EmptySignature() {
    }
    public static final EmptySignature INSTANCE = new EmptySignature();
   }
