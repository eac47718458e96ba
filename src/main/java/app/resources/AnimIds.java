/*
 * Holds three integer animation references as static fields for readers.
 */
package app.resources;

public abstract class AnimIds {
    public static int animRefa = (int) 2131361794;
    public static int animRefb = (int) 2131361834;
    public static int animRefc = (int) 2131361846;
}
