package com.obnelor.reflog.features.tags.select

import app.events.TransientEvent

import com.obnelor.reflog.domain.tags.MiniTag

/**
 * Sent through the view model's events. TagListFragment opens TagDetailRoute for tag.id.
 */
data class OpenTagDetail(
    val tag: MiniTag
): TransientEvent
