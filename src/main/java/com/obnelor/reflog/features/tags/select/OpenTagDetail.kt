/*
 * Event naming a tag; the tag list fragment answers it by routing to that tag's detail screen.
 */
package com.obnelor.reflog.features.tags.select

import app.events.subscriptions.Event
import app.tags.MiniTag

data class OpenTagDetail(
    val tag: MiniTag
): Event
