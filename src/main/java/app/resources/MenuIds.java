/*
 * Exposes a single integer menu reference as a non-final static field.
 */
package app.resources;

public abstract class MenuIds {
    public static int menuRefa = (int) 2131755008;
}
