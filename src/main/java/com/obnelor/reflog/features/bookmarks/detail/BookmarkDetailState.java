/*
 * An empty abstract base type for bookmark detail state; it declares no members.
 */
package com.obnelor.reflog.features.bookmarks.detail;

public abstract class BookmarkDetailState {
}
