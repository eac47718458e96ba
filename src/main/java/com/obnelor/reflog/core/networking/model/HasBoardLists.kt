/*
 * Exposes a response's optional board lists without depending on its concrete type.
 */
package com.obnelor.reflog.core.networking.model

interface HasBoardLists {
    val lists: List<NBoardList>?
}
