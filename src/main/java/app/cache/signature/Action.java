package app.cache.signature;

/**
 * Marker for what a screen hands to its store or view model to handle (user intents, loaded
 * results, events). It has no members: handlers tell actions apart by their type.
 */
public interface Action {
}
