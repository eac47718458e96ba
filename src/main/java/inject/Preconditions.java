/*
 * Static argument and return-value checks that throw on null and otherwise hand the value back
 * unchanged, so they can be used inline.
 */
package inject;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments
 * and state.
 */
public abstract class Preconditions {

  /**
   * The message uses the type's canonical name, so a String.class argument yields
   * "java.lang.String must be set".
   */
  public static void requireSet(Object builderField, Class type) {
    if (builderField == null) {
      throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
  }

  public static Object requireNonNull(Object builderField) {
    // Throws a NullPointerException for a null argument.
    builderField.getClass();
    return builderField;
  }

  /**
   * Unlike requireSet, these throw NullPointerException, and the message names the kind of method
   * whose return was null.
   */
  public static Object checkComponentReturn(Object object) {
    if (object == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable component method");
    }
    return object;
  }

  public static Object checkProvidesReturn(Object object) {
    if (object == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return object;
  }
}
