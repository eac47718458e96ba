/*
 * Lets a model expose its attached Tag entities as an optional list.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag

interface HasTags {
    val tags: List<Tag>?
}
