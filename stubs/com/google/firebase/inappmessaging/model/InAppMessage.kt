/*
 * Stand-in for the In-App Messaging message model (not served by any registry): what a message
 * carries for the app's listeners.
 */
package com.google.firebase.inappmessaging.model

class CampaignMetadata(val campaignId: String, val campaignName: String)

enum class MessageType { UNSUPPORTED, MODAL, IMAGE_ONLY, BANNER, CARD }

class Action(val actionUrl: String?)

class InAppMessage(val campaignMetadata: CampaignMetadata?, val messageType: MessageType?)
