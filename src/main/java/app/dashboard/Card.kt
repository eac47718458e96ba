/*
 * Sealed root of dashboard cards, so a when over Card can be exhaustive.
 */
package app.dashboard

sealed class Card {
    abstract val type: CardType
}
