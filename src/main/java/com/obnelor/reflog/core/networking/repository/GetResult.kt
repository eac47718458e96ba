/*
 * Groups an item count, optional max and min synced-at values and optional response metadata into
 * one immutable result.
 */
package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.core.networking.model.GetResponseMetadata

data class GetResult(
        val count: Int,
        val maxSyncedAt: Double?,
        val minSyncedAt: Double?,
        val metadata: GetResponseMetadata?
)
