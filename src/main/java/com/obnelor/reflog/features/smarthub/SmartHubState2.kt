/*
 * The controller draws nothing until initialized is true, and currentPosition is the card index to
 * show.
 */
package com.obnelor.reflog.features.smarthub

data class SmartHubState2(
    val initialized: Boolean = false,
    val cards: List<HubItem> = emptyList(),
    val currentPosition: Int = 0
)
