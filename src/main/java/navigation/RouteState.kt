package navigation

/**
 * Navigation state handed out by RegisterRoute's login and sign-in factories; each call gives a
 * fresh one.
 */
class RouteState
