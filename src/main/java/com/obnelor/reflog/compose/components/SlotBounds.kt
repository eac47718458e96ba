/*
 * Pairs an integer x offset with a size; private to this file.
 */
package com.obnelor.reflog.compose.components

import x1.s_2

private data class SlotBounds(val offsetX: Int, val size: s_2)
