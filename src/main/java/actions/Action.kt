package actions

/**
 * Something the view asks its view model to do; the view model handles it in handleAction.
 */
interface Action
